/*
 * Business profile wizard, step 2 (route biz2): open days and hours, WhatsApp and mobile money
 * numbers, and the FAQ the AI answers from. Days flip through BusinessLambda21 (an
 * OpenDayToggle), hours through BusinessLambda37 (0 opening, 1 closing), FAQ rows are FaqCardContent, whose remove asks the
 * Confirmer shown here as a dialog. Next goes on to the services page (biz3).
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.Ctx
import com.galderel.app.data.Faq
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.Card
import com.galderel.app.ui.components.Confirmer
import com.galderel.app.ui.components.GhostButton
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.components.SectionLabel
import com.galderel.app.ui.theme.F

private val DAYS = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")

@Composable
fun BizDataScreen(ctx: Ctx) {
    val p = ctx.state.profile
    val confirm = remember { Confirmer() }
    val q = remember { mutableStateOf("") }
    val a = remember { mutableStateOf("") }
    Column(
        Modifier.fillMaxSize().background(F.surface).verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        BackHeader("Hours & contacts", ctx::back)
        Stepper(2)
        SectionLabel("Open days")
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            DAYS.forEachIndexed { i, d ->
                // openDays are one-based: Monday is 1.
                val on = (i + 1) in p.openDays
                Box(
                    Modifier.weight(1f).clip(RoundedCornerShape(10.dp)).background(if (on) F.navy else F.surface2)
                        .clickable(onClick = BusinessLambda21(ctx, on, i)).padding(vertical = 8.dp),
                    contentAlignment = Alignment.Center,
                ) { Text(d, color = if (on) Color.White else F.muted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold) }
            }
        }
        SectionLabel("Hours")
        HourRow("Opens", p.openHour) { profile(ctx, BusinessLambda37(it, 0)) }
        HourRow("Closes", p.closeHour) { profile(ctx, BusinessLambda37(it, 1)) }
        SectionLabel("Contacts")
        Field("WhatsApp number", p.whatsapp, { v -> profile(ctx) { it.copy(whatsapp = v) } }, 4)
        Field("Mobile money number", p.momo, { v -> profile(ctx) { it.copy(momo = v) } }, 4)
        SectionLabel("Questions customers ask")
        Card(Modifier.fillMaxWidth(), content = BusinessComposables.lambda_7)
        p.faqs.forEachIndexed { i, f ->
            Card(Modifier.fillMaxWidth(), padding = 14.dp) { with(FaqCardContent(confirm, f, ctx, i)) { invoke() } }
        }
        OutlinedTextField(q.value, { q.value = it }, Modifier.fillMaxWidth(), label = { Text("Question") })
        OutlinedTextField(a.value, { a.value = it }, Modifier.fillMaxWidth(), label = { Text("Answer") })
        GhostButton("Add question", {
            // The trimmed pair joins the profile's FAQs and both fields empty (RepliesKtExternalSyntheticLambda3).
            @Suppress("UNCHECKED_CAST")
            if (q.value.isNotBlank() && a.value.isNotBlank()) RepliesKtExternalSyntheticLambda3(ctx, q as MutableState<Any?>, a as MutableState<Any?>, 1)()
        }, Modifier.fillMaxWidth())
        PrimaryButton("Next") { ctx.go("biz3") }
    }
    confirm.pending?.let { (title, text, onYes) ->
        AlertDialog(
            onDismissRequest = { confirm.pending = null },
            confirmButton = { TextButton({ confirm.pending = null; onYes?.invoke() }) { Text("Remove") } },
            dismissButton = { TextButton({ confirm.pending = null }) { Text("Cancel") } },
            title = { Text(title) },
            text = { Text(text) },
        )
    }
}

/** An hour of the day (0 to 23) with buttons one hour down and up. */
@Composable
private fun HourRow(label: String, hour: Int, onChange: (Int) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
        TextButton({ onChange((hour + 23) % 24) }, content = { BusinessComposables.lambda_4() })
        Text("%02d:00".format(hour))
        TextButton({ onChange((hour + 1) % 24) }, content = { BusinessComposables.lambda_5() })
    }
}

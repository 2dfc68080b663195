/*
 * The mobile-money dialogs of the plans screen and their small parts. MomoNet names the three
 * networks that take MoMo (MTN, Telecel, AT) and finds a number's network from its prefix.
 * PhoneGroups shows a typed number in groups of 3-3-4 without changing what is stored. BigButton is
 * the dialogs' full-width call to action. MomoPayDialog asks for the number to charge, drawn by
 * MomoPayDialogContent inside PayCardContent; MomoCodeDialog asks for the code the network sent
 * by SMS. Neither dialog pays anything itself: they hand the number or the code to their callback.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import biz.galderel.app.R
import com.galderel.app.ui.theme.F

/** The MoMo networks, in the order their tiles show; prefixes are the local 0XX number starts. */
enum class MomoNet(val label: String, val bg: Color, val logo: Int, val prefixes: List<String>) {
    MTN("MTN", Color(0xFFFFCC00), R.drawable.momo_mtn, listOf("024", "025", "053", "054", "055", "059")),
    TELECEL("Telecel", Color(0xFFE60000), R.drawable.momo_telecel, listOf("020", "050")),
    AT("AT", Color(0xFF0033A0), R.drawable.momo_at, listOf("026", "027", "056", "057"));

    companion object {
        /** The digits of a number in local form: +233 24… and 233 24… both give 024…. */
        fun local(number: String): String {
            val d = number.filter { it.isDigit() }
            return if (d.startsWith("233")) "0" + d.drop(3) else d
        }
        /** The network a number belongs to, or null while its prefix matches none. */
        fun of(number: String): MomoNet? {
            val d = local(number)
            return if (d.length < 3) null else entries.firstOrNull { n -> n.prefixes.any { d.startsWith(it) } }
        }
    }
}

/** Greys out the logos of the networks that aren't picked. */
val grey = ColorFilter.colorMatrix(ColorMatrix().apply { setToSaturation(0f) })

/** Shows a number as 024 123 4567: a space after the 3rd and the 6th character. */
object PhoneGroups : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val raw = text.text
        val out = buildString {
            raw.forEachIndexed { i, c -> if (i == 3 || i == 6) append(' '); append(c) }
        }
        val map = object : OffsetMapping {
            override fun originalToTransformed(offset: Int) = offset + (if (offset > 3) 1 else 0) + (if (offset > 6) 1 else 0)
            override fun transformedToOriginal(offset: Int) =
                (offset - (if (offset > 3) 1 else 0) - (if (offset > 7) 1 else 0)).coerceIn(0, raw.length)
        }
        return TransformedText(AnnotatedString(out), map)
    }
}

/** The dialogs' full-width call to action. */
@Composable
fun BigButton(text: String, enabled: Boolean, onClick: () -> Unit) {
    Button(
        onClick, Modifier.fillMaxWidth().height(56.dp), enabled,
        shape = RoundedCornerShape(18.dp),
        colors = ButtonDefaults.buttonColors(containerColor = F.Orange, contentColor = Color.White),
    ) { Text(text, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold) }
}

/**
 * Asks for the MoMo number to charge [amount] to, under a header with the amount, [title] and
 * [subtitle]. The network is found from the typed prefix: a number of a known network with 10
 * digits enables the pay button, a prefix of no network shows the error line. The field starts
 * empty and takes focus.
 */
@Composable
fun MomoPayDialog(amount: Int, title: String, subtitle: String, onDismiss: () -> Unit, onPay: (String) -> Unit) {
    val number = remember { mutableStateOf("") }
    val focus = remember { FocusRequester() }
    val net = MomoNet.of(number.value)
    val digits = MomoNet.local(number.value).length
    val bad = digits >= 3 && net == null
    val ok = net != null && digits == 10
    Dialog(onDismissRequest = onDismiss) {
        PayCardContent(onDismiss, "GH₵%,d".format(amount), listOf(title, subtitle).filter { it.isNotBlank() }.joinToString(" · ")) {
            Column { MomoPayDialogContent(bad, ok, amount, onPay, net, focus, number)() }
        }()
    }
    LaunchedEffect(Unit) { requestFocusIfNumberEmpty(number, focus) }
}

/**
 * Asks for the code the network sent by SMS for the payment of [amount]. [tries] above 1 means
 * an earlier code was refused. The code goes to [onConfirm] once it has 4 characters or more.
 */
@Composable
fun MomoCodeDialog(amount: Int, title: String?, note: String?, tries: Int, onDismiss: () -> Unit, onConfirm: (String) -> Unit) {
    val code = remember { mutableStateOf("") }
    val focus = remember { FocusRequester() }
    Dialog(onDismissRequest = onDismiss) {
        PayCardContent(onDismiss, title ?: "GH₵%,d".format(amount), note ?: "Enter the code sent to you by SMS") {
            Column {
                Text(if (tries > 1) "Wrong code. Try again." else "Enter the SMS code", Modifier.padding(bottom = 12.dp),
                    color = Color(if (tries > 1) 0xFFDC2626 else 0xFF0F172A), fontSize = 15.sp, fontWeight = FontWeight.Bold)
                InputBox(code.value, { code.value = it }, "SMS code", "123456", Modifier.focusRequester(focus), 8)
                Spacer(Modifier.height(16.dp))
                BigButton("Confirm", code.value.length >= 4) { onConfirm(code.value) }
            }
        }()
    }
    LaunchedEffect(Unit) { requestFocusIgnoringFailure(focus) }
}

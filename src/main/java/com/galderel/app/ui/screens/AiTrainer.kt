/*
 * The AI trainer: a sheet where the owner asks a question the way a customer would and reads what
 * the AI answers from the business profile and what it was given to read (POST /v1/ai/try, with
 * the conversation so far). An answer that is wrong is corrected: the question and the right
 * answer go into the profile's questions and answers, which the AI answers from, and the profile
 * is saved. The hint, the typing dots and the close icon are AiTrainerComposables.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.Ctx
import com.galderel.app.data.Faq
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.GalderelApi.AiReplyMessage
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Asks the AI [text] with the conversation in [list] before it; the question, then the answer (or
 * why there is none, which is not sent again as history) are added to [list]. [busy] is true while
 * the AI writes, and [input] is emptied.
 */
@Suppress("UNCHECKED_CAST")
fun askAiTrainer(busy: MutableState<*>, input: MutableState<String>, list: SnapshotStateList<*>, text: String, scope: CoroutineScope) {
    val question = text.trim()
    if (question.isEmpty() || busy.value == true) return
    val turns = list as SnapshotStateList<AiReplyMessage>
    val history = turns.filter { it.role != "error" }
    turns.add(AiReplyMessage("user", question))
    input.value = ""
    (busy as MutableState<Boolean>).value = true
    scope.launch {
        GalderelApi.aiTry(question, history)
            .onSuccess { turns.add(AiReplyMessage("assistant", it)) }
            .onFailure { turns.add(AiReplyMessage("error", it.message ?: "Couldn't reach your AI. Check your internet.")) }
        busy.value = false
    }
}

/** The trainer sheet over the screen; [onClose] closes it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AiTrainerSheet(ctx: Ctx, onClose: () -> Unit) {
    val scope = rememberCoroutineScope()
    val turns = remember { mutableStateListOf<AiReplyMessage>() }
    val input = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    // The answer being corrected (its index in turns) and the right answer typed for it.
    val correcting = remember { mutableStateOf<Int?>(null) }
    val right = remember { mutableStateOf("") }
    ModalBottomSheet(onDismissRequest = onClose, containerColor = F.white) {
        Column(Modifier.padding(horizontal = 16.dp).padding(bottom = 20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Test your AI", Modifier.weight(1f), fontSize = 19.sp, fontWeight = FontWeight.Bold)
                IconButton(onClose) { AiTrainerComposables.lambda_1() }
            }
            LazyColumn(Modifier.fillMaxWidth().heightIn(max = 360.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                if (turns.isEmpty() && !busy.value) item(content = AiTrainerComposables.lambda_2)
                itemsIndexed(turns) { i, t ->
                    val mine = t.role == "user"
                    Column(Modifier.fillMaxWidth(), horizontalAlignment = if (mine) Alignment.End else Alignment.Start) {
                        Text(t.text, Modifier.clip(RoundedCornerShape(14.dp)).background(if (mine) F.tint else F.surface2).padding(10.dp),
                            color = if (t.role == "error") F.red else F.ink, fontSize = 14.sp)
                        if (t.role == "assistant" && i > 0) TextButton({ correcting.value = i; right.value = "" }) { Text("Correct it", color = F.navy) }
                    }
                }
                if (busy.value) item(content = AiTrainerComposables.lambda_3)
            }
            val c = correcting.value
            if (c != null) {
                OutlinedTextField(right.value, { right.value = it }, Modifier.fillMaxWidth(), label = { Text("The right answer") })
                TextButton({
                    val faq = Faq(turns[c - 1].text, right.value.trim())
                    if (faq.a.isNotEmpty()) {
                        profile(ctx) { it.copy(faqs = it.faqs + faq) }
                        turns[c] = AiReplyMessage("assistant", faq.a)
                        correcting.value = null
                        ctx.vm.launchIo { saveProfileFromState(ctx, ctx.state.profile.copy(faqs = ctx.state.profile.faqs + faq)) }
                    }
                }) { Text("Teach the AI", fontWeight = FontWeight.Bold) }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(input.value, { input.value = it }, Modifier.weight(1f), placeholder = { Text("Ask like a customer") })
                TextButton(CrmLambda0(input, turns, scope, busy), enabled = !busy.value) { Text("Ask") }
            }
        }
    }
}

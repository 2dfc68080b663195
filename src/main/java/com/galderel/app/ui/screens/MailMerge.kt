/*
 * Shows a dialog that asks whether to merge a mailbox's Flinbox AI training answers into Galderel,
 * and lets the user pick which version to keep for each differing answer and for the About text.
 * FlinboxMergeCheck fetches pending merges from MailApi each time its key changes and keeps the
 * first ready one in state. It also owns the per-conflict choices and the About choice. MergeCard
 * draws those values and reports edits back through callbacks, and Choice draws each radio group.
 * Sending posts the choices, shows the returned message and fetches again so the next ready merge,
 * if any, is shown. The file also builds an outlined forum icon once and caches it.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.galderel.app.data.MailApi
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.launch

/**
 * Cache for the Forum icon. It stays null until the getter first builds the icon, and later reads
 * reuse the same ImageVector.
 */
private var _forum: androidx.compose.ui.graphics.vector.ImageVector? = null

// ── FLINBOX AI TRAINING MERGE ───────────────────────────────────────

@Composable fun Choice(title: String, options: List<Pair<String, Pair<String, String>>>, selected: String, onSelect: (String) -> Unit) {
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).border(1.dp, F.line, RoundedCornerShape(14.dp)).padding(10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(title, color = F.ink, fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 4.dp, bottom = 2.dp))
        options.forEach { (who, ans) ->
            val picked = who == selected
            Row(Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(if (picked) F.c(0xFFE8EEFB, 0xFF1E2A30) else Color.Transparent)
                .clickable { onSelect(who) }
                .padding(top = 2.dp, end = 8.dp, bottom = 6.dp),
                verticalAlignment = Alignment.Top) {
                RadioButton(selected = picked, onClick = { onSelect(who) }, colors = RadioButtonDefaults.colors(selectedColor = F.navy))
                Column(Modifier.weight(1f).padding(top = 12.dp)) {
                    // The label is upper-cased. A blank body is not drawn, which is how the "Keep
                    // both" option shows only its label. Longer bodies are cut to their first 220
                    // characters.
                    Text(ans.first.uppercase(), color = F.muted, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    if (ans.second.isNotBlank()) Text(ans.second.take(220), color = F.ink, fontSize = 13.5.sp)
                }
            }
        }
    }
}

@Composable fun FlinboxMergeCheck(key: Int, onToast: (String) -> Unit) {
    // Checks again whenever the key changes.
    val merge = remember { mutableStateOf<MailApi.Merge?>(null) }
    // Above the return below, so a send's refetch outlives the dialog it closes.
    val scope = rememberCoroutineScope()
    LaunchedEffect(key) {
        // A toast appears only when the server reports merged > 0 together with a non-blank
        // message. A failed fetch leaves merge unchanged. Only the first merge marked ready is
        // kept, and null means no dialog.
        MailApi.merges().onSuccess {
            if (it.merged > 0) it.message.takeIf { m -> m.isNotBlank() }?.let(onToast)
            merge.value = it.merges.firstOrNull { m -> m.ready }
        }
    }
    // Nothing below runs until a ready merge exists. keep and about are keyed on m.id, so a
    // different merge starts with fresh choices: every conflict on "galderel" and About on "galderel".
    val m = merge.value ?: return
    val keep = remember(m.id) { mutableStateMapOf<Int, String>() }
    val about = remember(m.id) { mutableStateOf("galderel") }
    // busy is not keyed on the merge. It is set back to false after the request ends, whether it
    // succeeds or fails.
    val busy = remember { mutableStateOf(false) }
    fun send(action: String) {
        busy.value = true
        scope.launch {
            val choices = LinkedHashMap<String, String>()
            // Choices are keyed by conflict index as a string, in index order, and unset conflicts
            // default to "galderel", the same default MergeCard shows. For example, with three
            // conflicts and only index 1 set to "flinbox", the map sent is
            // {"0":"galderel","1":"flinbox","2":"galderel"}.
            m.conflicts.indices.forEach { i -> choices[i.toString()] = keep[i] ?: "galderel" }
            MailApi.merge(m.id, action, choices, about.value).fold({ n ->
                onToast(n)
                // Clearing first closes this dialog. The refetch then opens it again only if
                // another ready merge remains, and because that merge has a new id, its choices
                // start fresh.
                merge.value = null
                MailApi.merges().onSuccess { merge.value = it.merges.firstOrNull { x -> x.ready } }
            }, { onToast(it.message ?: "Couldn't merge. Try again.") })
            busy.value = false
        }
    }
    // Dismissing only clears local state. The next key change refetches, and the same merge can
    // appear again. usePlatformDefaultWidth is false so the card can span the width, less its own
    // padding.
    Dialog(onDismissRequest = { merge.value = null }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        MergeCard(m, keep, about.value, busy.value, { about.value = it }, { i, k -> keep[i] = k }, ::send)
    }
}

/**
 * Draws only what it is given. Selections change through onAbout and onKeep, and the two buttons
 * call send with "merge" or "newsetup".
 */
@Composable fun MergeCard(merge: MailApi.Merge, keep: Map<Int, String>, about: String, busy: Boolean,
                          onAbout: (String) -> Unit, onKeep: (Int, String) -> Unit, send: (String) -> Unit) {
    Column(Modifier.padding(16.dp).fillMaxWidth().heightIn(max = 680.dp)
        .clip(RoundedCornerShape(22.dp)).background(F.white)
        .verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Box(Modifier.size(40.dp).clip(RoundedCornerShape(12.dp))
                .background(Brush.linearGradient(listOf(Color(0xFFFFB347), F.Orange))),
                contentAlignment = Alignment.Center) { Text("\u2726", color = Color.White, fontSize = 18.sp) }
            Column(Modifier.weight(1f)) {
                // A non-null nameClash switches the title, button labels and footer text to a
                // same-business question.
                Text(if (merge.nameClash != null) "Is this the same business?" else "Bring your Flinbox AI training into Galderel?", color = F.ink, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                // For example, with counts.flinbox 1, counts.galderel 4 and an About present, the
                // sentence ends "taught its AI 1 answer and an About. Galderel has 4."
                Text("${merge.address} taught its AI ${merge.counts.flinbox} answer${if (merge.counts.flinbox == 1) "" else "s"}${if (merge.about != null || merge.aboutNew.isNotBlank()) " and an About" else ""}. Galderel has ${merge.counts.galderel}.",
                    color = F.muted, fontSize = 13.sp)
            }
        }
        merge.nameClash?.let { nc ->
            Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color(0xFFFFF4E5))
                .border(1.dp, Color(0xFFFFD8A8), RoundedCornerShape(12.dp)).padding(12.dp)) {
                Text("The names don't match", color = Color(0xFF7A4A00), fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
                Text(buildAnnotatedString {
                        append("Flinbox says ")
                        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(nc.flinbox) }
                        append(", Galderel says ")
                        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(nc.galderel) }
                        append(". Merge only if they are the same business.")
                    }, color = Color(0xFF7A4A00), fontSize = 13.sp)
            }
        }
        Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
            // A size of 1 reads "1 new answer will be added", and an empty list reads "No new
            // answers to add".
            Text("• " + if (merge.add.isNotEmpty()) "${merge.add.size} new answer${if (merge.add.size == 1) "" else "s"} will be added" else "No new answers to add",
                color = F.ink, fontSize = 13.sp)
            if (merge.conflicts.isNotEmpty()) Text("• ${merge.conflicts.size} ${if (merge.conflicts.size == 1) "answer differs" else "answers differ"}: choose which to keep below",
                color = F.ink, fontSize = 13.sp)
            Text("• Nothing is deleted. Afterwards Galderel and Flinbox share one AI training.",
                color = F.ink, fontSize = 13.sp)
        }
        // The About group appears only when merge.about is non-null, and its values are "galderel",
        // "flinbox" and "both". The description line above also counts a non-blank aboutNew.
        merge.about?.let { a ->
            Choice("About your business", listOf(
                "galderel" to ("Galderel" to a.galderel),
                "flinbox" to ("Flinbox" to a.flinbox),
                "both" to ("Keep both" to "")),
                about, onAbout)
        }
        // The index i is the key that ties each radio group to the keep map and to the choices
        // that send builds.
        merge.conflicts.forEachIndexed { i, c ->
            Choice(c.q, listOf("galderel" to ("Galderel" to c.galderel), "flinbox" to ("Flinbox" to c.flinbox)),
                keep[i] ?: "galderel", { onKeep(i, it) })
        }
        // Both buttons are disabled while busy, so only one request is in flight at a time.
        Button(onClick = { send("merge") }, enabled = !busy, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = F.navy, contentColor = Color.White)) {
            Text(if (merge.nameClash != null) "Same business, merge" else "Merge", fontWeight = FontWeight.SemiBold)
        }
        OutlinedButton(onClick = { send("newsetup") }, enabled = !busy, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
            Text(if (merge.nameClash != null) "Different business, keep apart" else "Keep apart",
                color = F.ink, fontWeight = FontWeight.SemiBold)
        }
        Text(if (merge.nameClash != null) "Keeping apart still connects the email. Its AI keeps its own training."
            else "Keep apart: the email stays connected and its AI keeps its own training.",
            modifier = Modifier.fillMaxWidth(), color = F.muted, fontSize = 12.sp)
    }
}

// ── FORUM ICON ──────────────────────────────────────────────────────

val Forum: ImageVector
    get() {
        // Returns the cached vector when present. Otherwise it builds the outlined forum shape on
        // a material icon canvas and stores it through also, so the path is built only once.
        val c = _forum
        if (c != null) return c
        return materialIcon(name = "Outlined.Forum") {
            materialPath { moveTo(15f, 4f); verticalLineToRelative(7f); lineTo(5.17f, 11f); lineTo(4f, 12.17f); lineTo(4f, 4f); horizontalLineToRelative(11f); moveToRelative(1f, -2f); lineTo(3f, 2f); curveToRelative(-0.55f, 0f, -1f, 0.45f, -1f, 1f); verticalLineToRelative(14f); lineToRelative(4f, -4f); horizontalLineToRelative(10f); curveToRelative(0.55f, 0f, 1f, -0.45f, 1f, -1f); lineTo(17f, 3f); curveToRelative(0f, -0.55f, -0.45f, -1f, -1f, -1f); close(); moveTo(21f, 6f); horizontalLineToRelative(-2f); verticalLineToRelative(9f); lineTo(6f, 15f); verticalLineToRelative(2f); curveToRelative(0f, 0.55f, 0.45f, 1f, 1f, 1f); horizontalLineToRelative(11f); lineToRelative(4f, 4f); lineTo(22f, 7f); curveToRelative(0f, -0.55f, -0.45f, -1f, -1f, -1f); close() }
        }.also { _forum = it }
    }

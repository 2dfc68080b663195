/*
 * Teaches the AI (route know/{type}, type doc, image, video or link): lists what was added of
 * that type, adds a file (uploadKnowledgeFile) or a link (addKnowledgeLink), deletes one item
 * (deleteKnowledgeAndReload) or a whole crawled site (deleteFirstKnowledge). knowledgeScreenAfter
 * is the step every add ends with; reload refills the list for the first load and after a site is
 * dropped. The meter on top (KnowledgeMeterContent) grows with what the AI has to read.
 */
package com.galderel.app.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.outlined.UploadFile
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.Ctx
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.KnowledgeItem
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.Card
import com.galderel.app.ui.components.EmptyState
import com.galderel.app.ui.components.GhostButton
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Ends an add: clears busy, reports the outcome, and on success empties the fields and reloads. */
internal fun <T> knowledgeScreenAfter(
    busy: MutableState<Boolean>,
    msg: MutableState<Pair<String, Boolean>?>,
    url: MutableState<String>,
    title: MutableState<String>,
    scope: CoroutineScope,
    type: String,
    items: MutableState<List<KnowledgeItem>>,
    result: Result<T>,
) {
    busy.value = false
    result.onSuccess {
        msg.value = "Added. The AI reads it from now on." to false
        url.value = ""
        title.value = ""
        scope.launch { reloadKnowledgeItems(type, items, msg) }
    }.onFailure { msg.value = (it.message ?: "Couldn't add it. Check your internet.") to true }
}

/** Loads the items of [type] into [items]; a failure empties the list and sets [msg]. */
internal suspend fun reload(scope: CoroutineScope, type: String, items: MutableState<List<KnowledgeItem>>, msg: MutableState<String?>) {
    GalderelApi.knowledge()
        .onSuccess { list -> items.value = list.filter { it.type == type }; msg.value = null }
        .onFailure { items.value = emptyList(); msg.value = it.message ?: "No connection." }
}

@Composable
fun KnowledgeScreen(ctx: Ctx, type: String) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val items = remember(type) { mutableStateOf<List<KnowledgeItem>>(emptyList()) }
    val msg = remember(type) { mutableStateOf<Pair<String, Boolean>?>(null) }
    val loadMsg = remember(type) { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    val url = remember { mutableStateOf("") }
    val title = remember { mutableStateOf("") }
    // What the AI reads, of every type (loadKnowledgeCount), for the meter.
    val docs = remember { mutableStateOf<Int?>(null) }
    val training = remember { mutableStateOf(false) }
    LaunchedEffect(type) { initialKnowledgeLoad(scope, type, items, loadMsg) }
    LaunchedEffect(items.value) { loadKnowledgeCount(docs) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            busy.value = true
            scope.launch { uploadKnowledgeFile(context, uri, type, busy, msg, url, title, scope, items) }
        }
    }
    val heading = when (type) {
        "image" -> "Photos"
        "video" -> "Videos"
        "link" -> "Links & websites"
        else -> "Documents"
    }
    Column(
        Modifier.fillMaxSize().background(F.surface).verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        BackHeader(heading, ctx::back)
        // Five things to read fill the first half of the meter, the profile the second.
        KnowledgeMeter(docs.value ?: items.value.size, 5, knowledgeParts(ctx.state.profile), KNOWLEDGE_PARTS)
        Card(Modifier.fillMaxWidth()) { KnowledgeCardIntro(Icons.Filled.AutoAwesome, "Test what your AI answers, and correct it where it is wrong.") }
        GhostButton("Test your AI", { training.value = true }, Modifier.fillMaxWidth())
        if (training.value) AiTrainerSheet(ctx) { training.value = false }
        if (type == "link") {
            OutlinedTextField(url.value, { url.value = it }, Modifier.fillMaxWidth(), label = { Text("Web address") }, singleLine = true)
            OutlinedTextField(title.value, { title.value = it }, Modifier.fillMaxWidth(), label = { Text("Title (optional)") }, singleLine = true)
            PrimaryButton(if (busy.value) "Adding…" else "Add link", enabled = !busy.value && url.value.isNotBlank()) {
                busy.value = true
                scope.launch { addKnowledgeLink(url, title, type, busy, msg, scope, items) }
            }
            val pages = items.value.filter { it.site != null }
            if (pages.isNotEmpty()) {
                TextButton({ scope.launch { deleteFirstKnowledge(pages, scope, type, items, loadMsg) } }) {
                    Text("Remove the website and its pages", color = F.red)
                }
            }
        } else {
            val mime = when (type) { "image" -> "image/*"; "video" -> "video/*"; else -> "*/*" }
            Button({ picker.launch(mime) }, Modifier.fillMaxWidth(), enabled = !busy.value, colors = ButtonDefaults.buttonColors(containerColor = F.navy)) {
                KnowledgeButtonLabel(Icons.Outlined.UploadFile, if (busy.value) "Uploading…" else "Add ${heading.lowercase()}")
            }
        }
        msg.value?.let { (text, isError) -> Text(text, color = if (isError) F.red else F.green, fontSize = 13.sp) }
        loadMsg.value?.let { Text(it, color = F.red, fontSize = 13.sp) }
        if (items.value.isEmpty()) EmptyState("Nothing here yet", "What you add here, your AI uses to answer customers.")
        items.value.forEach { item ->
            Card(Modifier.fillMaxWidth(), padding = 14.dp) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(item.title.ifBlank { item.url ?: "Untitled" }, fontWeight = FontWeight.SemiBold, maxLines = 1)
                        item.preview?.let { Text(it, color = F.muted, fontSize = 12.sp, maxLines = 2) }
                    }
                    TextButton({ scope.launch { deleteKnowledgeAndReload(item, scope, type, items, msg) } }) { Text("Delete", color = F.red) }
                }
            }
        }
    }
}

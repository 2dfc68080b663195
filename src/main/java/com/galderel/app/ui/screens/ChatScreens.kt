/*
 * Private suspend helpers for the chat screens. Each one runs a GalderelApi request and reports the
 * outcome by writing into Compose state holders that the caller passes in. Success paths fill in
 * data, toasts or the draft, and failure paths set the error or status text. Together these cover
 * bulk saves, sending a new SMS, loading and caching one chat thread, and putting a large-upload
 * link into the composer.
 */
package com.galderel.app.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.app.DatePickerDialog
import android.media.MediaRecorder
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.outlined.Archive
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.MarkChatRead
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.galderel.app.Ctx
import com.galderel.app.data.ChatAllowance
import com.galderel.app.data.isTeam
import com.galderel.app.data.ChatInfo
import com.galderel.app.ui.components.Confirmer
import com.galderel.app.data.ChatMessage
import com.galderel.app.data.ChatSummary
import com.galderel.app.ui.components.EmptyState
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.components.Segmented
import com.galderel.app.ui.theme.F
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.galderel.app.data.ApiError
import com.galderel.app.data.ChatCache
import com.galderel.app.data.ChatDetail
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.Phone
import com.galderel.app.service.ServerAlerts

// Runs the call for every id, reports the first failure (or the done text) and triggers a reload.
private suspend fun bulkSave(
    ids: Set<String>,
    done: String,
    call: suspend (String) -> Result<*>,
    error: MutableState<String?>,
    toast: MutableState<String>,
    reloadTick: MutableIntState,
) {
    // Every id is called one after another before anything is checked, so a failure does not stop
    // the later calls. Only the first failure is reported. An empty set has no failure, so the
    // toast shows the done text.
    val failure = ids.map { id -> call(id) }.firstOrNull { it.isFailure }?.exceptionOrNull()
    if (failure != null) error.value = failure.message
    toast.value = when {
        failure == null -> done
        else -> failure.message ?: "Couldn't save"
    }
    // The tick is bumped even after a failure, so observers reload whatever did get saved.
    reloadTick.intValue += 1
}

// Sends the typed message to the normalized number and shows the outcome as status.
private suspend fun sendNewSms(
    to: MutableState<String>,
    msg: MutableState<String>,
    status: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    // The number is normalized and the message trimmed before sending.
    GalderelApi.sendReply(Phone.normalize(to.value), msg.value.trim())
        .onSuccess { s ->
            status.value = s.message.ifBlank { "Sent." }
            // The message is cleared only on success, so text that failed to send stays in place
            // for another try.
            msg.value = ""
        }
        .onFailure { status.value = it.message }
    // Busy is reset whichever way the call ends.
    busy.value = false
}

// Fetch a chat, cache it, and since the user is viewing it, clear any alert for that chat.
private suspend fun loadThread(
    id: String,
    context: Context,
    detail: MutableState<ChatDetail?>,
    error: MutableState<String?>,
    locked: MutableState<String?>,
) {
    // On success both error and locked are cleared, so an earlier failure state does not linger
    // over fresh data.
    GalderelApi.chat(id, false)
        .onSuccess { detail.value = it; error.value = null; locked.value = null; ChatCache.putChat(id, it, true); ServerAlerts.seen(context, "chat:$id") }
        // 402 = payment required: show the chat as locked rather than as an error.
        .onFailure {
            if (it is ApiError && it.code == 402) locked.value = it.message else error.value = it.message
        }
}

// Ask the server for an upload link, append it to the composer with an instruction,
// and put the cursor there ready to send.
private suspend fun askBigUpload(
    id: String,
    draft: MutableState<String>,
    toast: MutableState<String>,
    focus: FocusRequester,
    error: MutableState<String?>,
) {
    GalderelApi.bigAsk(id)
        .onSuccess { ask ->
            draft.value = buildString {
                // For example, a draft of "hi " becomes "hi", then a blank line, then the
                // instruction and the URL.
                if (draft.value.isNotBlank()) { append(draft.value.trim()); append("\n\n") }
                append("You can send your video or file here, in full quality (up to 2 GB):\n")
                append(ask.url)
            }
            toast.value = "Upload link added. Press send."
            // A failed focus request is swallowed, so the link and the toast still stand.
            runCatching { focus.requestFocus() }
        }
        .onFailure { error.value = it.message }
}

// The selection bar's bulk action: the selection closes at once; the chosen chats are rewritten
// in the cache (so the list shows the change), then the call runs for each of them and bulkSave
// reports the outcome and reloads the list from the server.
internal fun chatsScreenBulk(
    scope: CoroutineScope,
    selected: MutableState<Set<String>>,
    error: MutableState<String?>,
    toast: MutableState<String>,
    selecting: MutableState<Boolean>,
    reloadTick: MutableIntState,
    done: String,
    call: suspend (String) -> Result<*>,
    rewrite: (List<ChatSummary>) -> Unit,
) {
    val ids = selected.value
    selected.value = emptySet()
    selecting.value = false
    scope.launch {
        rewrite(ChatCache.chats().orEmpty().filter { it.id in ids })
        bulkSave(ids, done, call, error, toast, reloadTick)
    }
}

/** Puts [changed] chats in place of the cached ones with the same id. */
internal fun setCachedChats(changed: List<ChatSummary>) {
    val byId = changed.associateBy { it.id }
    ChatCache.chats()?.let { list -> ChatCache.putChats(list.map { byId[it.id] ?: it }) }
}

/** Pins ([on]) or unpins one chat. */
internal suspend fun markChatPinned(chatId: String, on: Boolean) = GalderelApi.chatUpdate(chatId, pinned = on)

// The last step of the date and time pickers (ScheduleTimeListener): the picked time is booked as
// the customer's appointment in the CRM (setAppointment), and only once that is set, the customer
// is sent a message saying when.
internal suspend fun sendScheduledMessage(
    info: ChatInfo,
    id: String,
    date: String,
    time: String,
    toast: MutableState<String?>,
    error: MutableState<String?>,
    tick: MutableIntState,
) {
    error.value = null
    setAppointment(info, id, date, time, error, toast, tick)
    if (error.value != null) return
    GalderelApi.reply(id, "You're booked for $date at $time. See you then!")
        .onSuccess { toast.value = "✓ Appointment set and sent"; tick.intValue++ }
        .onFailure { error.value = it.message }
}

// Grey of the times and composer icons in the chat screens.
val TimeGrey = Color(0xFF8696A0)

/**
 * The chats tab: every conversation across channels, pinned ones first, then newest, with the
 * All / Mine / Unread / Archived filters. A tap opens the thread; a long press starts a selection
 * whose bar pins, stars, archives, marks read or assigns the chosen chats all at once. The pencil
 * opens the new SMS sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatsScreen(ctx: Ctx) {
    val scope = rememberCoroutineScope()
    val chatsState = remember { mutableStateOf(ChatCache.chats().orEmpty()) }
    var chats by chatsState
    val allowance = remember { mutableStateOf<ChatAllowance?>(null) }
    var filter by remember { mutableIntStateOf(0) }
    val error = remember { mutableStateOf<String?>(null) }
    val toast = remember { mutableStateOf("") }
    val reloadTick = remember { mutableIntStateOf(0) }
    val selected = remember { mutableStateOf(emptySet<String>()) }
    val selecting = remember { mutableStateOf(false) }
    val newSms = remember { mutableStateOf(false) }
    val assignMenu = remember { mutableStateOf(false) }
    val confirm = remember { Confirmer() }
    val deleting = remember { mutableStateOf(false) }
    val team = remember { mutableStateOf(emptyList<GalderelApi.TeamPerson>()) }
    val cacheVersion by ChatCache.version.collectAsState()
    // The list is fetched on entry and after every bulk save; the cache follows background syncs.
    LaunchedEffect(reloadTick.intValue) { CommitTask(chatsState, allowance, error, 3)() }
    LaunchedEffect(cacheVersion) { ChatCache.chats()?.let { chats = it } }
    LaunchedEffect(toast.value) { if (toast.value.isNotEmpty()) { ctx.toast(toast.value); toast.value = "" } }
    val me = ctx.state.settings.memberId
    val shown = chats.filter {
        when (filter) {
            1 -> it.assigned_to == me && it.status != "done"
            2 -> it.unread > 0 && it.status != "done"
            3 -> it.status == "done"
            else -> it.status != "done"
        }
    }.sortedWith(compareByDescending<ChatSummary> { it.pinned }.thenByDescending { it.updated })
    val toggle: (String) -> Unit = { id ->
        selected.value = if (id in selected.value) selected.value - id else selected.value + id
        selecting.value = selected.value.isNotEmpty()
    }

    Column(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        if (!selecting.value) {
            Row(Modifier.fillMaxWidth().padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Chats", Modifier.weight(1f), color = F.ink, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
                IconButton({ newSms.value = true }) { Icon(Icons.Filled.Edit, "New SMS", tint = F.navy) }
            }
        } else {
            // The selection bar: each action runs for every chosen chat, then the list reloads.
            val chosen = chats.filter { it.id in selected.value }
            val allStarred = chosen.all { it.starred }
            val allPinned = chosen.all { it.pinned }
            Row(Modifier.fillMaxWidth().padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton({ selected.value = emptySet(); selecting.value = false }) { Icon(Icons.Filled.Close, "Cancel") }
                Text("${selected.value.size} selected", Modifier.weight(1f), color = F.ink, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                IconButton({ BulkToggleAction(allPinned, scope, selected, error, toast, selecting, reloadTick, 0)() }) {
                    Icon(Icons.Outlined.PushPin, if (allPinned) "Unpin" else "Pin", tint = F.navy)
                }
                IconButton({ BulkToggleAction(allStarred, scope, selected, error, toast, selecting, reloadTick, 1)() }) {
                    Icon(if (allStarred) Icons.Filled.Star else Icons.Outlined.StarBorder, if (allStarred) "Unstar" else "Star", tint = F.navy)
                }
                IconButton({
                    val archived = filter == 3
                    val status = if (archived) "open" else "done"
                    chatsScreenBulk(scope, selected, error, toast, selecting, reloadTick, if (archived) "✓ Back in inbox" else "✓ Archived",
                        { GalderelApi.chatUpdate(it, status = status) }, { list -> setCachedChats(list.map { it.copy(status = status) }) })
                }) { Icon(Icons.Outlined.Archive, if (filter == 3) "Move to inbox" else "Archive", tint = F.navy) }
                IconButton({
                    chatsScreenBulk(scope, selected, error, toast, selecting, reloadTick, "✓ Marked read",
                        { GalderelApi.chatUpdate(it, read = true) }, { list -> setCachedChats(list.map { it.copy(unread = 0) }) })
                }) { Icon(Icons.Outlined.MarkChatRead, "Mark read", tint = F.navy) }
                // Assign to a team member (or to nobody); the team is loaded when the menu opens.
                Box {
                    IconButton({ assignMenu.value = true; scope.launch { GalderelApi.teamList().onSuccess { team.value = it.members } } }) {
                        Icon(Icons.Outlined.PersonAdd, "Assign", tint = F.navy)
                    }
                    DropdownMenu(assignMenu.value, { assignMenu.value = false }) {
                        val people = listOf(GalderelApi.TeamPerson()) + team.value
                        val assign = `PlansKt$$ExternalSyntheticLambda14`(assignMenu as MutableState<Any?>, team as MutableState<Any?>, scope,
                            selected as MutableState<Any?>, error as MutableState<Any?>, toast as MutableState<Any?>, selecting as MutableState<Any?>, reloadTick)
                        people.forEach { p -> DropdownMenuItem({ Text(p.name) }, { assign(p.id) }) }
                    }
                }
                // Delete asks first; the bar's one menu (assign) closes with it.
                IconButton(BulkDeleteConfirm(confirm, selected.value.size, scope, selected, deleting, assignMenu, selecting, reloadTick), enabled = !deleting.value) {
                    Icon(Icons.Outlined.Delete, "Delete", tint = F.red)
                }
            }
        }
        Segmented(listOf("All", "Mine", "Unread", "Archived"), filter, { filter = it; selected.value = emptySet(); selecting.value = false })
        error.value?.let { Text(it, Modifier.padding(top = 8.dp), color = F.red, fontSize = 13.sp) }
        if (shown.isEmpty()) {
            EmptyState("No chats yet", "Conversations from WhatsApp, Messenger, Instagram, Telegram, your chat page and SMS show up here.")
        }
        LazyColumn(Modifier.weight(1f).padding(top = 8.dp)) {
            allowance.value?.let { item(content = chatAllowanceItem(it, !ctx.state.settings.isTeam(), ctx)) }
            items(shown, key = { it.id }) { c ->
                ChatRow(
                    c, c.id in selected.value,
                    {
                        if (selecting.value) toggle(c.id)
                        else { OpenChat.id = c.id; OpenChat.name = c.name; ctx.go("thread") }
                    },
                    { toggle(c.id) },
                )
            }
        }
    }
    if (newSms.value) NewSmsSheet { newSms.value = false }
    confirm.pending?.let { (title, text, onYes) ->
        AlertDialog({ confirm.dismiss() }, { TextButton({ confirm.dismiss(); onYes?.invoke() }) { Text("Delete", color = F.red) } },
            dismissButton = { TextButton({ confirm.dismiss() }) { Text("Cancel") } }, title = { Text(title) }, text = { Text(text) })
    }
}

/** One conversation in the list: avatar, name, last message, time and unread count. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChatRow(c: ChatSummary, selected: Boolean, onClick: () -> Unit, onLongClick: () -> Any?) {
    val fmt = remember { SimpleDateFormat("HH:mm", Locale.US) }
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(if (selected) F.tint else Color.Transparent)
            .combinedClickable(onClick = onClick, onLongClick = { onLongClick() }).padding(vertical = 10.dp, horizontal = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(c.name.ifBlank { c.phone }, c.avatar, c.channel, 48.dp)
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (c.pinned) Text("📌 ", fontSize = 12.sp)
                Text(c.name.ifBlank { c.phone.ifBlank { "Customer" } }, Modifier.weight(1f), color = F.ink, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                if (c.updated > 0) Text(fmt.format(Date(c.updated)), color = if (c.unread > 0) F.navy else TimeGrey, fontSize = 12.sp)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                val who = if (c.last_role == "business" || c.last_role == "ai") "You: " else ""
                Text(if (c.locked) "🔒 Upgrade to read this chat" else who + c.last.orEmpty(), Modifier.weight(1f), color = F.muted, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                if (c.starred) Icon(Icons.Filled.Star, null, Modifier.size(14.dp), tint = F.Orange)
                if (c.unread > 0) Text("${c.unread}", Modifier.padding(start = 6.dp).clip(CircleShape).background(F.navy).padding(horizontal = 7.dp, vertical = 1.dp), color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
            val tag = listOfNotNull(channelOf(c.channel).label, if (c.mode == "human") "You reply" else "AI replies", c.assigned_name?.let { "→ $it" }).joinToString(" · ")
            Text(tag, color = TimeGrey, fontSize = 11.sp, maxLines = 1)
        }
    }
}

/** Sheet to text a new number by SMS; the outcome shows under the button. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewSmsSheet(onClose: () -> Unit) {
    val scope = rememberCoroutineScope()
    val to = remember { mutableStateOf("") }
    val msg = remember { mutableStateOf("") }
    val status = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    ModalBottomSheet(onClose, containerColor = F.white) {
        Column(Modifier.padding(start = 20.dp, end = 20.dp, bottom = 28.dp)) {
            Text("New SMS", color = F.ink, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
            OutlinedTextField(to.value, { to.value = it }, Modifier.fillMaxWidth().padding(top = 12.dp), label = { Text("Phone number") }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone))
            OutlinedTextField(msg.value, { msg.value = it }, Modifier.fillMaxWidth().padding(top = 8.dp), label = { Text("Message") }, minLines = 3)
            status.value?.let { Text(it, Modifier.padding(top = 8.dp), color = F.soft, fontSize = 13.sp) }
            Spacer(Modifier.height(14.dp))
            PrimaryButton(if (busy.value) "Sending…" else "Send", enabled = !busy.value && to.value.isNotBlank() && msg.value.isNotBlank(), onClick = {
                busy.value = true
                scope.launch { sendNewSms(to, msg, status, busy) }
            })
        }
    }
}

/**
 * One conversation (OpenChat.id): the messages with pending bubbles and running big uploads under
 * them, the composer (text, voice note, attach sheet, AI suggestion) and the chat's actions in the
 * header: AI/human mode, customer details, add to CRM, appointment, save contact, big-file link,
 * archive and clear.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThreadScreen(ctx: Ctx) {
    val id = OpenChat.id
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val detail = remember(id) { mutableStateOf(ChatCache.chat(id)) }
    val error = remember { mutableStateOf<String?>(null) }
    val locked = remember { mutableStateOf<String?>(null) }
    val toast = remember { mutableStateOf<String?>(null) }
    val tick = remember { mutableIntStateOf(0) }
    val pending = remember { mutableStateOf(emptyList<ChatMessage>()) }
    val draft = remember { mutableStateOf("") }
    val sending = remember { mutableStateOf(false) }
    val sendLock = remember { Mutex() }
    val focus = remember { FocusRequester() }
    val attachSheet = remember { mutableStateOf(false) }
    val moreSheet = remember { mutableStateOf(false) }
    val spaceOpen = remember { mutableStateOf(false) }
    val cameraUri = remember { mutableStateOf<Uri?>(null) }
    val pendingPick = remember { mutableStateOf<Pair<Uri, Boolean>?>(null) }
    val customerSheet = remember { mutableStateOf(false) }
    val confirmClear = remember { mutableStateOf(false) }
    val recording = remember { mutableStateOf<Pair<MediaRecorder, File>?>(null) }
    val saving = remember { mutableStateOf(false) }
    // A photo, video or PDF of a message open in its viewer: (kind, url, name).
    val viewing = remember { mutableStateOf<Triple<String, String, String>?>(null) }

    LaunchedEffect(id, tick.intValue) { loadThread(id, context, detail, error, locked) }
    LaunchedEffect(toast.value) { toast.value?.let { ctx.toast(it); toast.value = null } }
    // A finished big upload of this chat reloads it, so its link shows as a message.
    DisposableEffect(id) {
        BigUploads.onSent = { if (it == id) tick.intValue++ }
        ThreadScreenDispose()
    }

    val chat = detail.value?.chat ?: ChatInfo(id, name = OpenChat.name)
    val who = chat.name.ifBlank { OpenChat.name.ifBlank { "the customer" } }
    val accepts = chat.accepts
    val aiOn = chat.mode != "human"
    val messages = detail.value?.messages.orEmpty() + pending.value

    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) {
        PickedUriCallback(context, chat, accepts, who, attachSheet, scope, sending, pending, draft, sendLock, id, error, detail, pendingPick, 0)(it)
    }
    val pickAny = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) {
        PickedUriCallback(context, chat, accepts, who, attachSheet, scope, sending, pending, draft, sendLock, id, error, detail, pendingPick, 1)(it)
    }
    val pickBig = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) {
        PickedUriCallback(context, chat, accepts, who, attachSheet, scope, sending, pending, draft, sendLock, id, error, detail, pendingPick, 1)(it)
    }
    val takePhoto = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) {
        PickedMediaCallback(cameraUri, context, chat, accepts, who, attachSheet, scope, sending, pending, draft, sendLock, id, error, detail, pendingPick, 1)(it)
    }
    // A finished scan (its PDF and page count) waits in ScanDone, to be named and sent or kept in Space.
    val scanned = remember { mutableStateOf<Any?>(null) }
    val scanLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { res ->
        LoginLambda6(5, scanned)(res); if (scanned.value != null) attachSheet.value = false
    }
    // Granted: recording starts; denied: the note asks for the microphone (LoginLambda1 kind 1).
    @Suppress("UNCHECKED_CAST") val micResult = LoginLambda1(context, recording.let { it as MutableState<Any?> }, error.let { it as MutableState<Any?> })
    val micPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted -> micResult(granted) }

    Column(Modifier.fillMaxSize().background(F.white).imePadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(ctx::back) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = F.ink) }
            Avatar(who, chat.avatar, chat.channel, 38.dp)
            Column(Modifier.weight(1f).padding(start = 10.dp).clickable { customerSheet.value = true }) {
                Text(who, color = F.ink, fontSize = 16.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(channelOf(chat.channel).label + if (chat.status == "done") " · Archived" else "", color = F.muted, fontSize = 12.sp)
            }
            // AI/human switch: the label says who replies now; a tap hands over.
            Text(if (aiOn) "🤖 AI" else "🙋 You", Modifier.clip(RoundedCornerShape(99.dp)).background(F.tint)
                .clickable(onClick = CrmLambda0(first = scope, second = id, third = chat, fourth = tick, classId = 9)).padding(horizontal = 10.dp, vertical = 5.dp),
                color = F.navy, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            IconButton({ moreSheet.value = true }) { Icon(Icons.Filled.MoreVert, "More", tint = F.ink) }
        }
        HorizontalDivider(color = F.line)
        locked.value?.let {
            Text("🔒 " + it.ifBlank { "This chat is locked on your plan." }, Modifier.fillMaxWidth().background(F.redTint).padding(12.dp), color = F.red, fontSize = 13.sp)
        }
        error.value?.let { Text(it, Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp), color = F.red, fontSize = 13.sp) }
        val list = rememberLazyListState()
        LaunchedEffect(messages.size) { if (messages.isNotEmpty()) list.scrollToItem(messages.size - 1) }
        LazyColumn(Modifier.weight(1f).fillMaxWidth().padding(horizontal = 10.dp), state = list) {
            items(messages, key = { it.id }) { m ->
                Bubble(m, m.role != "customer", { copyText(context, it.text); toast.value = "Copied" },
                    { kind, url -> url?.let { viewing.value = Triple(listOf("photo", "video", "pdf")[kind], it, it.substringAfterLast('/')) } }) { it?.let(ctx::openUrl) }
            }
            items(BigUploads.jobs.filter { it.chatId == id }, key = { it.key }) { BigCard(it) }
        }
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton({ attachSheet.value = true }) { Icon(Icons.Filled.AttachFile, "Attach", tint = TimeGrey) }
            OutlinedTextField(draft.value, { draft.value = it }, Modifier.weight(1f).focusRequester(focus), placeholder = { Text("Message") }, maxLines = 5, shape = RoundedCornerShape(22.dp))
            val recordMode = draft.value.isBlank()
            IconButton(ComposerSendAction(recordMode, context, micPermission, recording, scope, sending, pending, draft, sendLock, id, error, detail, accepts, chat)) {
                Icon(if (recording.value != null) Icons.Filled.Stop else if (recordMode) Icons.Filled.Mic else Icons.AutoMirrored.Filled.Send, "Send", tint = F.navy)
            }
        }
    }

    if (attachSheet.value) {
        ModalBottomSheet({ attachSheet.value = false }, containerColor = F.white) {
            Column(Modifier.verticalScroll(rememberScrollState())) {
            SendSheetContent(chat, accepts, pickPhoto, pickAny, context, takePhoto, scanLauncher, pickBig, who, scope, id, attachSheet, cameraUri, error, spaceOpen, draft, toast, focus)
            }
        }
    }
    if (moreSheet.value) {
        ModalBottomSheet({ moreSheet.value = false }, containerColor = F.white) {
            Column(Modifier.padding(start = 12.dp, end = 12.dp, bottom = 24.dp)) {
                val act: (String, suspend () -> Unit) -> Unit = { _, run -> moreSheet.value = false; scope.launch { run() } }
                SheetItem("Customer details") { moreSheet.value = false; customerSheet.value = true }
                SheetItem("Suggest a reply (AI)") {
                    act("ai") { threadScreenAiSuggest(ctx, detail.value?.chat, messages.lastOrNull { it.role == "customer" }?.text.orEmpty(), draft.value.let { if (it.isBlank()) "" else "$it " }, draft, toast, focus) }
                }
                SheetItem("Add to CRM") { act("crm") { addToCrm(id, toast, tick, error) } }
                SheetItem("Set an appointment") {
                    moreSheet.value = false
                    val now = Calendar.getInstance()
                    DatePickerDialog(context, ScheduleDateListener(context, scope, chat, id, toast, error, tick), now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
                }
                if (chat.phone.isNotBlank()) SheetItem("Save to contacts") { act("contact") { saveContact(chat.phone, chat, toast, error) } }
                SheetItem("Ask for a big file (link)") {
                    act("big") {
                        val t = mutableStateOf("")
                        askBigUpload(id, draft, t, focus, error)
                        if (t.value.isNotEmpty()) toast.value = t.value
                    }
                }
                SheetItem(if (chat.status == "done") "Move back to inbox" else "Archive") { act("archive") { archiveChat(id, chat, toast, tick, error) } }
                SheetItem("Clear chat") { moreSheet.value = false; confirmClear.value = true }
            }
        }
    }
    if (customerSheet.value) {
        val name = remember { mutableStateOf(chat.name) }
        val phone = remember { mutableStateOf(chat.phone) }
        val tags = remember { mutableStateOf(chat.tags.joinToString(", ")) }
        val note = remember { mutableStateOf(chat.note) }
        ModalBottomSheet({ customerSheet.value = false }, containerColor = F.white) {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                CustomerSheet(scope, id, chat, name, who, channelOf(chat.channel), phone, aiOn, saving, customerSheet, toast, tick, error)
                // Tags (comma separated) and a private note go to the CRM, each with its own save.
                Column(Modifier.padding(start = 20.dp, end = 20.dp, bottom = 28.dp)) {
                    OutlinedTextField(tags.value, { tags.value = it }, Modifier.fillMaxWidth(), label = { Text("Tags") }, placeholder = { Text("vip, wholesale") }, singleLine = true)
                    TextButton({ scope.launch { saveTags(id, tags.value.split(',').map { it.trim() }.filter { it.isNotEmpty() }, toast, tick, error) } }) { Text("Save tags") }
                    OutlinedTextField(note.value, { note.value = it }, Modifier.fillMaxWidth(), label = { Text("Note") }, minLines = 2)
                    TextButton({ scope.launch { saveChatNote(id, note, toast, tick, error) } }) { Text("Save note") }
                }
            }
        }
    }
    if (confirmClear.value) {
        AlertDialog(
            onDismissRequest = { confirmClear.value = false },
            confirmButton = {
                TextButton({
                    confirmClear.value = false
                    scope.launch { clearChat(id).onSuccess { toast.value = "✓ Chat cleared"; tick.intValue++ }.onFailure { error.value = it.message } }
                }) { Text("Clear") }
            },
            dismissButton = { TextButton({ confirmClear.value = false }) { Text("Cancel") } },
            title = { Text("Clear this chat?") },
            text = { Text("Its messages are removed for you. The customer keeps theirs.") },
        )
    }
    if (spaceOpen.value) {
        SpacePicker({ spaceOpen.value = false }) { items ->
            spaceOpen.value = false
            scope.launch { PickedFileSender(items, context, chat, accepts, who, attachSheet, scope, sending, pending, draft, sendLock, id, error, detail, pendingPick).send() }
        }
    }
    viewing.value?.let { (kind, url, name) ->
        val close = { viewing.value = null }
        when (kind) {
            "photo" -> ImageViewer(url, close)
            "video" -> VideoPlayer(url, 0, close)
            else -> Dialog(close, DialogProperties(usePlatformDefaultWidth = false)) { PdfViewer(url, name, close) }
        }
    }
    @Suppress("UNCHECKED_CAST")
    (scanned.value as Pair<Uri, Int>?)?.let { (pdf, pages) ->
        // The named copy goes out at once (a video would get the caption preview first).
        ScanDone(pdf, pages, { p -> scanned.value = null; PlansLambda7(context, pendingPick, sending, pending, draft, error, detail, chat, id, accepts, scope, sendLock)(p.uri) }) { scanned.value = null }
    }
    pendingPick.value?.let { (uri, document) ->
        val p = remember(uri) { picked(context, uri) }
        if (fitsChat(p, accepts) || (!document && p.kind == "photo")) {
            MediaPreview(uri, p.kind == "video", "To $who", UploadCaptionCallback(uri, document, pendingPick, context, scope, sending, pending, draft, sendLock, id, error, detail, accepts, chat)) { pendingPick.value = null }
        } else {
            BigOffer(p, who, "", BigUploadStarter(context, id, p, pendingPick)) { pendingPick.value = null }
        }
    }
}

/**
 * One message: the customer's on the left ([mine] false), the business's and the AI's on the
 * right. A long press hands the message to [onLongPress]. A photo, a video or a PDF goes to
 * [onAction] with its kind (0 photo, 1 video, 2 PDF) and URL, to open in its viewer; the video
 * also plays in the bubble. Other files and links go to [onOpen].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Bubble(m: ChatMessage, mine: Boolean, onLongPress: (ChatMessage) -> Unit, onAction: (Int, String?) -> Unit, onOpen: (String?) -> Unit) {
    val fmt = remember { SimpleDateFormat("HH:mm", Locale.US) }
    Column(Modifier.fillMaxWidth().padding(vertical = 3.dp), horizontalAlignment = if (mine) Alignment.End else Alignment.Start) {
        Column(Modifier.widthIn(max = 300.dp).clip(RoundedCornerShape(14.dp)).background(if (mine) F.tint else F.surface)
            .combinedClickable(onClick = {}, onLongClick = { onLongPress(m) }).padding(horizontal = 12.dp, vertical = 8.dp)) {
            m.image?.let { AsyncImage(it, "Photo", Modifier.sizeIn(minWidth = 160.dp, minHeight = 120.dp, maxWidth = 260.dp).clip(RoundedCornerShape(10.dp)).clickable { onAction(0, it) }) }
            m.file?.let { url ->
                val name = url.substringAfterLast('/')
                when (typeOf(name)) {
                    "vid" -> Box(Modifier.size(260.dp, 160.dp).clip(RoundedCornerShape(10.dp))) { InlineVideo(GalderelApi.url(url)) { onAction(1, GalderelApi.url(url)) } }
                    "pdf" -> Text("📎 $name", Modifier.clickable { onAction(2, url) }, color = F.navy, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    else -> Text("📎 $name", Modifier.clickable { if (url.startsWith("http")) onOpen(url) }, color = F.navy, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                }
            }
            if (m.text.isNotBlank()) Text(m.text, color = F.ink, fontSize = 15.sp)
            BigLinkCard(m.text, mine) { onOpen(it) }
            Text(if (m.status == "sending") "Sending…" else if (m.at > 0) fmt.format(Date(m.at)) else "", Modifier.align(Alignment.End), color = TimeGrey, fontSize = 11.sp)
        }
    }
}

/** Puts [text] on the clipboard. */
private fun copyText(context: Context, text: String) {
    (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("message", text))
}

/**
 * The chats list's line on the plan's chat allowance: chats used of the limit with a bar. When
 * [canEdit] (the owner), a tap runs [onTap] (more chats on a bigger plan).
 */
@Composable
fun ChatAllowanceBar(allowance: ChatAllowance, canEdit: Boolean, onTap: () -> Unit) {
    if (allowance.limit <= 0) return
    val full = allowance.used >= allowance.limit
    Column(Modifier.fillMaxWidth().padding(vertical = 6.dp).clip(RoundedCornerShape(12.dp)).background(if (full) F.redTint else F.tint)
        .clickable(enabled = canEdit, onClick = onTap).padding(12.dp)) {
        Text("${allowance.used} of ${allowance.limit} chats on the ${allowance.plan.lowercase().replaceFirstChar { it.uppercase() }} plan" +
            if (full && canEdit) " · Upgrade for more" else "", color = if (full) F.red else F.navy, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        LinearProgressIndicator({ (allowance.used.toFloat() / allowance.limit).coerceIn(0f, 1f) }, Modifier.fillMaxWidth().padding(top = 6.dp), color = if (full) F.red else F.navy)
    }
}

/** The allowance bar's tap: more chats come with a bigger plan. */
internal fun invalidateChat(ctx: Ctx) = ctx.openPlans()

/** A plain row of the thread's actions sheet. */
@Composable
private fun SheetItem(label: String, onClick: () -> Unit) {
    Text(label, Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 14.dp), color = F.ink, fontSize = 15.sp)
}

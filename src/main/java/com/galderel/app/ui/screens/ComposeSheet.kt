/*
 * The compose sheet: writing a new email, a reply or a forward, and reopening a draft. It holds
 * the sheet's state and hands it to the first commit's pieces: composeSheetSend (the checks, then
 * the send through sendComposedMail in the Outbox), pickFiles (attachments, their limits and the
 * prescan), composeSheetAiWrite (the AI writer of an AI draft), delayedDraftSave (the draft saved
 * while typing), MailKtLambda52 (the save on close) and MailLambda119 (the save when the app
 * stops). The draft saves meet in composeSheetSaveDraft, which hands the fields to saveDraft
 * (PUT /v1/mail/drafts, or a delete once the compose is emptied).
 */
package com.galderel.app.ui.screens

import android.util.Base64
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.galderel.app.data.MailApi
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.Pill
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** What a draft holds, as one string: a save is due only when this differs from the last one saved. */
internal fun composeSheetSigNow(
    text: String, draft: Draft, from: MutableState<String>, to: MutableState<String>, cc: MutableState<String>,
    subject: MutableState<String>, files: MutableState<List<ComposeSheetAtt>>,
): String = listOf(from.value, to.value.trim(), cc.value.trim(), subject.value.trim(), text + draft.quoted, files.value.joinToString { it.f.name + ":" + it.f.size })
    .joinToString("\u0000")

/** The draft as the send job saves it again when a send fails: the html only when the text is formatted. */
internal fun composeSheetDraftBody(
    draft: Draft, mail: RichMail, text: String, from: MutableState<String>, to: MutableState<String>, cc: MutableState<String>,
    subject: MutableState<String>, files: MutableState<List<ComposeSheetAtt>>,
) = MailApi.DraftBody(from.value, to.value, cc.value, subject.value, if (mail.used) mail.html() else "", text + draft.quoted, draft.replyTo, files.value.map { it.f })

/**
 * The one draft save of the sheet (while typing, on close, when the app stops): nothing once the
 * email is sent or when nothing changed since the last save; else saveDraft writes it (or deletes
 * it when the compose was emptied) and [saveNote] says where it is.
 */
internal suspend fun composeSheetSaveDraft(
    saveLock: Mutex, startSig: String, sent: MutableState<Boolean>, text: String, draft: Draft,
    from: MutableState<String>, to: MutableState<String>, cc: MutableState<String>, subject: MutableState<String>,
    files: MutableState<List<ComposeSheetAtt>>, savedSig: MutableState<String>, draftId: MutableState<String?>,
    draftBox: MutableState<String?>, saveNote: MutableState<String>, mail: RichMail,
) {
    val sig = composeSheetSigNow(text, draft, from, to, cc, subject, files)
    if (sent.value || sig == savedSig.value || (sig == startSig && draftId.value == null)) return
    val saved = mutableStateOf(false)
    coroutineScope {
        saveDraft(mutableStateOf(true), saved, to, cc, subject, mutableStateOf(text + draft.quoted), draft, files, null, draftId, draftBox, sent, saveLock, from.value)
    }
    if (sent.value) return
    if (saved.value) savedSig.value = sig
    saveNote.value = when {
        draftId.value == null -> ""
        saved.value -> "Saved to Drafts"
        else -> "Couldn't save the draft."
    }
}

/** Close of the sheet (MailKtLambda52): the last save, then its note to [onToast]. */
@Suppress("UNCHECKED_CAST")
internal suspend fun mailComposeSheetClose(
    onToast: (Any?) -> Any?, saveLock: Mutex, startSig: String, sent: MutableState<Any?>, text: String, draft: Draft,
    from: MutableState<Any?>, to: MutableState<Any?>, cc: MutableState<Any?>, subject: MutableState<Any?>, files: MutableState<Any?>,
    savedSig: MutableState<Any?>, draftId: MutableState<Any?>, draftBox: MutableState<Any?>, saveNote: MutableState<Any?>, mail: RichMail,
) {
    composeSheetSaveDraft(
        saveLock, startSig, sent as MutableState<Boolean>, text, draft, from as MutableState<String>, to as MutableState<String>,
        cc as MutableState<String>, subject as MutableState<String>, files as MutableState<List<ComposeSheetAtt>>,
        savedSig as MutableState<String>, draftId as MutableState<String?>, draftBox as MutableState<String?>, saveNote as MutableState<String>, mail,
    )
    (saveNote.value as String).takeIf { it.isNotBlank() }?.let { onToast(it) }
}

/** The save when the app stops with the sheet open (MailLambda119): the observed save, at once. */
@Suppress("UNCHECKED_CAST")
internal suspend fun saveDraftOnStop(
    saveLock: Mutex, startSig: String, sent: MutableState<Any?>, text: String, draft: Draft,
    from: MutableState<Any?>, to: MutableState<Any?>, cc: MutableState<Any?>, subject: MutableState<Any?>, files: MutableState<Any?>,
    savedSig: MutableState<Any?>, draftId: MutableState<Any?>, draftBox: MutableState<Any?>, saveNote: MutableState<Any?>, mail: RichMail,
) = observedDraftSave(
    saveLock, startSig, sent as MutableState<Boolean>, text, draft, from as MutableState<String>, to as MutableState<String>,
    cc as MutableState<String>, subject as MutableState<String>, files as MutableState<List<ComposeSheetAtt>>,
    savedSig as MutableState<String>, draftId as MutableState<String?>, draftBox as MutableState<String?>, saveNote as MutableState<String>, mail,
)

/** Discard: the saved draft, if any, is deleted; no save follows (the caller has marked the sheet sent). */
internal suspend fun composeSheetDiscard(
    saveLock: Mutex, onToast: (Any?) -> Any?, draftId: MutableState<Any?>, draftBox: MutableState<Any?>, saveNote: MutableState<Any?>,
) {
    saveLock.withLock {
        val id = draftId.value as String?
        val box = draftBox.value as String?
        if (id != null && box != null) MailApi.deleteDraft(box, id)
        draftId.value = null
    }
    saveNote.value = ""
    onToast("Draft discarded")
}

/**
 * The AI writer of the sheet: writes the reply to the email the draft answers from what [ask]
 * says, into the editor; [err] tells what went wrong ("" for nothing).
 */
internal fun composeSheetWrite(
    draft: Draft, scope: CoroutineScope, writing: MutableState<Boolean>, err: MutableState<String>,
    asking: MutableState<Boolean>, ask: MutableState<String>, mail: RichMail,
) {
    val key = draft.replyTo ?: draft.draftOf ?: return
    if (writing.value) return
    writing.value = true
    err.value = ""
    asking.value = false
    scope.launch { composeWrite(draft, key, ask, mail, err, writing) }
}

/** Feeds a change of the editor's field into [RichMail]: the changed range, or only the selection. */
private fun RichMail.edit(nv: TextFieldValue) {
    val old = text
    val new = nv.text
    if (old == new) { value = nv; return }
    var p = 0
    while (p < old.length && p < new.length && old[p] == new[p]) p++
    var q = 0
    while (q < old.length - p && q < new.length - p && old[old.length - 1 - q] == new[new.length - 1 - q]) q++
    push(false)
    apply(p, old.length - q, new.substring(p, new.length - q), nv.selection, nv.composition)
}

/**
 * Writing an email from the box [d] names (or another of [boxes]): the address fields with
 * contact search, the rich editor [mail] with its toolbar, the quoted email below it,
 * attachments, a password, the AI writer for an AI draft, and Send. Back saves the draft and
 * closes through [onClose]; the notes of the saves and sends go to [onToast]. [onDiscard] closes
 * without a save after the draft was deleted.
 */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun ComposeSheet(d: Draft, boxes: List<*>, onClose: () -> Unit, onDiscard: () -> Unit, mail: RichMail, onToast: (Any?) -> Unit) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val from = remember(d) { mutableStateOf(d.box) }
    val to = remember(d) { mutableStateOf(d.to) }
    val cc = remember(d) { mutableStateOf(d.cc) }
    val subject = remember(d) { mutableStateOf(d.subject) }
    val files = remember(d) {
        mutableStateOf(d.files.map { (name, bytes) -> Att(MailApi.OutFile(name, "application/octet-stream", bytes.size, Base64.encodeToString(bytes, Base64.NO_WRAP)), "ok") })
    }
    val err = remember(d) { mutableStateOf<String?>(null) }
    val locked = remember(d) { mutableStateOf(false) }
    val pin = remember(d) { mutableStateOf("") }
    val writing = remember(d) { mutableStateOf(false) }
    val asking = remember(d) { mutableStateOf(false) }
    val ask = remember(d) { mutableStateOf("") }
    val aiErr = remember(d) { mutableStateOf("") }
    val link = remember(d) { mutableStateOf(false) }
    val picking = remember(d) { mutableStateOf(false) }
    val discarding = remember(d) { mutableStateOf(false) }
    // The draft saves: one lock, the latch a send claims, the saved draft's id and box, what was saved last.
    val saveLock = remember(d) { Mutex() }
    val sent = remember(d) { mutableStateOf(false) }
    val draftId = remember(d) { mutableStateOf(d.serverId) }
    val draftBox = remember(d) { mutableStateOf(d.serverId?.let { d.box }) }
    val saveNote = remember(d) { mutableStateOf("") }
    val startSig = remember(d) { composeSheetSigNow(mail.text, d, from, to, cc, subject, files) }
    val savedSig = remember(d) { mutableStateOf(startSig) }
    val text = mail.text
    val close = MailKtLambda52(onClose, any(writing), onToast as (Any?) -> Any?, saveLock, startSig, any(sent), text, d,
        any(from), any(to), any(cc), any(subject), any(files), any(savedSig), any(draftId), any(draftBox), any(saveNote), mail, 0)
    BackHandler { close() }
    // Saved while typing: each change starts the pause again.
    LaunchedEffect(composeSheetSigNow(text, d, from, to, cc, subject, files)) {
        delayedDraftSave(saveLock, startSig, sent, text, d, from, to, cc, subject, files, savedSig, draftId, draftBox, saveNote, mail)
    }
    // Saved at once when the app goes to the background with the sheet open.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(lifecycle, text) {
        val observer = MailLambda119(saveLock, startSig, any(sent), text, d, any(from), any(to), any(cc), any(subject), any(files),
            any(savedSig), any(draftId), any(draftBox), any(saveNote), mail)
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        scope.launch { pickFiles(uris, context, files, err, from) }
    }
    if (link.value) LinkPrompt(mail) { link.value = false }
    BackHeader(d.title, onBack = { close() }) {
        ActionPill(Icons.AutoMirrored.Outlined.Send, "Send") {
            composeSheetSend(text, d, mail, onClose, to, err, cc, files, locked, pin, from, subject, savedSig, saveLock, draftId, draftBox, sent)
        }
    }
    Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        err.value?.let { Text(it, color = F.red, fontSize = 13.sp) }
        saveNote.value.takeIf { it.isNotBlank() }?.let { Text(it, color = F.muted, fontSize = 12.sp) }
        // The box it goes from: another connected box can be picked.
        val mine = boxes.filterIsInstance<MailApi.Box>()
        Box {
            Pill("From " + (mine.firstOrNull { it.id == from.value }?.let { it.address.ifBlank { it.email } } ?: from.value),
                modifier = Modifier.clickable { picking.value = mine.size > 1 })
            DropdownMenu(picking.value, { picking.value = false }) {
                mine.forEach { b -> DropdownMenuItem(text = { Text(b.address.ifBlank { b.email }) }, onClick = { from.value = b.id; picking.value = false }) }
            }
        }
        RecipientField(d.to, { to.value = it }, "To", from.value)
        RecipientField(d.cc, { cc.value = it }, "Cc", from.value)
        OutlinedTextField(subject.value, { subject.value = it }, Modifier.fillMaxWidth(), label = { Text("Subject") }, singleLine = true)
        // An AI draft can be written again from what the AI is told.
        if (d.ai) Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            if (asking.value) OutlinedTextField(ask.value, { ask.value = it }, Modifier.weight(1f), placeholder = { Text("What should the AI say?") }, singleLine = true)
            ActionPill(Icons.Outlined.AutoAwesome, if (writing.value) "Writing…" else if (asking.value) "Write it" else "AI write") {
                if (!asking.value) asking.value = true else composeSheetAiWrite(d, scope, writing, aiErr, asking, ask, mail)
            }
        }
        aiErr.value.takeIf { it.isNotBlank() }?.let { Text(it, color = F.red, fontSize = 13.sp) }
        MailToolbar(mail) { link.value = true }
        OutlinedTextField(mail.value, { mail.edit(it) }, Modifier.fillMaxWidth().heightIn(min = 160.dp), visualTransformation = mail.visual, placeholder = { Text("Write your email") })
        if (d.quoted.isNotBlank()) Text(d.quoted.trim('\n'), color = F.muted, fontSize = 13.sp)
        // Attachments: each with its prescan verdict; a tap takes one off.
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            ActionPill(Icons.Outlined.AttachFile, "Attach") { picker.launch("*/*") }
            files.value.forEach { a ->
                Pill(a.f.name + when (a.state) { "bad" -> " · blocked"; "ok" -> ""; else -> " · checking" },
                    bg = if (a.state == "bad") F.red.copy(alpha = 0.12f) else F.tint, fg = if (a.state == "bad") F.red else F.navy,
                    modifier = Modifier.clickable { files.value = files.value.filter { it !== a } })
            }
        }
        // A password the recipient needs to open the email.
        Row(Modifier.toggleable(locked.value) { locked.value = it }, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Switch(locked.value, null)
            Text("Protect with a password", color = F.ink, fontSize = 14.sp)
        }
        if (locked.value) OutlinedTextField(pin.value, { pin.value = it }, Modifier.fillMaxWidth(), label = { Text("Message password") },
            singleLine = true, visualTransformation = PasswordVisualTransformation())
        if (draftId.value != null) Text("Discard draft", color = F.red, fontSize = 13.sp, modifier = Modifier.clickable { discarding.value = true })
    }
    // Confirmed, LoginLambda8 kind 3 marks the sheet sent (no save follows), deletes the draft and closes.
    if (discarding.value) AlertDialog(
        onDismissRequest = { discarding.value = false },
        confirmButton = {
            TextButton({ LoginLambda8(any(discarding), any(sent), any(draftId), any(draftBox), any(saveNote), onDiscard, onToast, saveLock)() }) {
                Text("Discard", color = F.red)
            }
        },
        dismissButton = { TextButton({ discarding.value = false }) { Text("Cancel") } },
        title = MailComposables.discardEmailTitle,
        text = MailComposables.discardEmailText,
    )
}

/** A screen state as the pooled pieces (LoginLambda8, MailKtLambda52, ...) hold their slots: MutableState<Any?>. */
@Suppress("UNCHECKED_CAST")
internal fun any(s: MutableState<*>) = s as MutableState<Any?>

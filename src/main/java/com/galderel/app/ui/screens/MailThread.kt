/*
 * One open thread of the mail screen (ThreadView): its emails (EmailCard), the actions on its
 * newest email through their job pieces (archive, inbox, spam, delete, star, unread, done,
 * summary, reply, forward, unsubscribe), and the sheets it opens: the AI summary (SummarySheet),
 * the sender (SenderSheet: block, unblock, save as a contact), a link from a body (LinkSheet) and
 * a picture (MailPicture). An HTML body shows in a WebView with its tracking images taken out
 * (cleanBody, through CatalogTransform's last mode), each one kept as a Tracker.
 */
package com.galderel.app.ui.screens

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.webkit.WebView
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Forward
import androidx.compose.material.icons.automirrored.outlined.Reply
import androidx.compose.material.icons.automirrored.outlined.ReplyAll
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.Archive
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Block
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Done
import androidx.compose.material.icons.outlined.Inbox
import androidx.compose.material.icons.outlined.MarkunreadMailbox
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material.icons.outlined.Unsubscribe
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.galderel.app.data.MailApi
import com.galderel.app.data.MailCache
import com.galderel.app.data.idText
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.Card
import com.galderel.app.ui.components.Confirmer
import com.galderel.app.ui.components.Pill
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A tracking image taken out of a mail body: the host it loads from, and whether it was hidden or tiny. */
data class Tracker(val host: String, val tiny: Boolean)

/** Image addresses that report an opened email: the open pixels of the common mail senders. */
val TRACK_RE = Regex("(?i)(/open(ed)?([./?_-]|$)|/track(ing)?/|/pixel|/beacon|/wf/open|/o\\.gif|/e/o/|mailtrack|/trk[/?])")

/** The value of attribute [name] in an HTML [tag], or null when it has none. */
fun attr(tag: String, name: String): String? =
    Regex("""\s$name\s*=\s*(?:"([^"]*)"|'([^']*)'|([^\s>]+))""", RegexOption.IGNORE_CASE).find(tag)
        ?.groupValues?.drop(1)?.firstOrNull { it.isNotEmpty() } ?: Regex("""\s$name\s*=\s*(""|'')""", RegexOption.IGNORE_CASE).find(tag)?.let { "" }

/**
 * The [name] (width or height) of an image [tag] in pixels, from its [style] (lower case, without
 * spaces) or else its attribute. A size the tag doesn't state, or states in other units, counts as
 * large (Int.MAX_VALUE): only a stated size can make an image tiny.
 */
fun cleanMailDim(tag: String, style: String, name: String): Int {
    Regex("(?:^|;)$name:(\\d+)(px)?(?:;|$)").find(style)?.let { return it.groupValues[1].toInt() }
    val v = attr(tag, name)?.trim() ?: return Int.MAX_VALUE
    return Regex("^(\\d+)(px)?$").find(v)?.groupValues?.get(1)?.toIntOrNull() ?: Int.MAX_VALUE
}

/** Cleaned mail bodies by email id; cleared when tracker blocking is switched. */
val cleanCache = java.util.concurrent.ConcurrentHashMap<String, Clean>()

private val IMG_TAG = Regex("(?is)<img\\b[^>]*>")

/**
 * [html] with its tracking images taken out when [block], and the trackers found in it either
 * way, kept in cleanCache under the email's [id].
 */
fun cleanBody(id: String, html: String, block: Boolean): Clean = cleanCache.getOrPut(id) {
    val found = ArrayList<Any>()
    val out = IMG_TAG.replace(html) { CatalogTransform(found, 3)(it) as CharSequence }
    Clean(if (block) out else html, found.map { it as Tracker })
}

/** Whether tracking images are taken out of mail bodies (preferences "mail", key "trackers_on"; on unless switched off). */
fun trackersOn(context: Context): Boolean = context.getSharedPreferences("mail", 0).getBoolean("trackers_on", true)

/** The attachment [a] (number [idx]) of [e] downloaded into the cache, or null when that fails. */
suspend fun fetchToCache(context: Context, box: String, e: MailApi.Email, idx: Int, a: MailApi.Attachment): File? =
    MailApi.download(context, box, e.idText, idx, a.name).getOrNull()

/** Fills an attachment card's preview: the image file itself, or the first page of a PDF. */
suspend fun attachmentPreview(
    context: Context, box: String, e: MailApi.Email, idx: Int, a: MailApi.Attachment, isPdf: Boolean,
    thumb: MutableState<File?>, thumbBmp: MutableState<Bitmap?>,
) {
    val f = fetchToCache(context, box, e, idx, a) ?: return
    if (!isPdf) { thumb.value = f; return }
    thumbBmp.value = withContext(Dispatchers.IO) {
        runCatching {
            ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY).use { fd -> PdfRenderer(fd).use { pdf ->
                pdf.openPage(0).use { p ->
                    Bitmap.createBitmap(320, 320 * p.height / p.width.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also {
                        it.eraseColor(android.graphics.Color.WHITE)
                        p.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    }
                }
            } }
        }.getOrNull()
    }
}

/** The AI summary of an email about [subject]: "Reading the email…" until [text] comes. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SummarySheet(subject: String, text: String, onDismiss: () -> Unit) {
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true), containerColor = F.white) {
        SummarySheetContent(subject, text)
    }
}

/**
 * A sender of [email] to [box]: what the box knows of them, and block or unblock them, or save
 * them as a contact. Blocking runs [onBlocked] (their mail goes to spam).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SenderSheet(email: MailApi.Email, box: String, onToast: (String) -> Unit, onBlocked: () -> Unit, onClose: () -> Unit) {
    val scope = rememberCoroutineScope()
    val addr = email.from_addr ?: email.fromEmail
    val name = email.sender_identity?.name ?: email.from_name ?: addr
    val info = remember(addr) { mutableStateOf<MailApi.SenderInfo?>(null) }
    val saved = remember(addr) { mutableStateOf(false) }
    LaunchedEffect(addr) { senderInfoLoad(box, addr, info) }
    // Read here, so that the sheet is drawn again with what came.
    val known = info.value
    val isSaved = saved.value
    ModalBottomSheet(onDismissRequest = onClose, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true), containerColor = F.white) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 28.dp).navigationBarsPadding(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                SenderAvatar(email.sender_identity?.logo, name, addr, 44.dp)
                Column {
                    Text(name, color = F.ink, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Text(addr, color = F.muted, fontSize = 13.sp)
                }
            }
            known?.let { s ->
                val day = SimpleDateFormat("d MMM yyyy", Locale.US)
                Text(
                    "${s.count} email${if (s.count == 1) "" else "s"} from them" + (if (s.first > 0) " since ${day.format(Date(s.first))}" else "") +
                        (if (s.mutual > 0) ". You wrote to them ${s.mutual} time${if (s.mutual == 1) "" else "s"}." else "."),
                    color = F.soft, fontSize = 14.sp,
                )
                if (s.blocked) Text("Blocked: their mail goes to spam.", color = F.red, fontSize = 13.sp)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (known?.blocked == true) ActionPill(Icons.Outlined.Block, "Unblock") { scope.launch { unblockSender(box, addr, onToast, info) } }
                else ActionPill(Icons.Outlined.Block, "Block") { scope.launch { blockSender(box, addr, onToast, onBlocked, info) } }
                if (isSaved) Pill("Saved to contacts")
                else ActionPill(Icons.Outlined.PersonAdd, "Save as contact") { scope.launch { saveSenderContact(addr, email, onToast, saved) } }
            }
        }
    }
}

/**
 * One email of a thread in [box]. Folded ([expanded] false) it is its sender and first line, and
 * a tap ([onToggle]) unfolds it. Unfolded it shows its body: HTML in a WebView, with tracking
 * images taken out when [blockTrackers] and a count of them that opens the tracker list
 * ([onTrackers]), links handed to [onLink]; else its text. Then its attachments. A tap on the
 * sender opens them ([onSender]). [myAddress] is the box's own address, shown as "me".
 */
@Composable
fun EmailCard(
    email: MailApi.Email, box: String, myAddress: String, expanded: Boolean, blockTrackers: Boolean,
    onLink: (Any?) -> Unit, onToggle: () -> Unit, onSender: () -> Unit, onTrackers: () -> Unit,
) {
    val context = LocalContext.current
    val addr = email.from_addr ?: email.fromEmail
    val picture = remember { mutableStateOf<String?>(null) }
    picture.value?.let { MailPicture(it) { picture.value = null } }
    Card(Modifier.fillMaxWidth(), padding = 12.dp) {
        Row(Modifier.fillMaxWidth().clickable(onClick = onToggle), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            val name = if (addr.lowercase() == myAddress && myAddress.isNotEmpty()) "me" else email.from_name ?: email.from
            Text(name, Modifier.weight(1f).clickable(onClick = onSender), color = F.ink, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (email.at > 0) Text(SimpleDateFormat("d MMM, HH:mm", Locale.US).format(Date(email.at)), color = F.muted, fontSize = 12.sp)
        }
        val text = email.text_body ?: email.body.orEmpty()
        if (!expanded) {
            Text(text.lineSequence().firstOrNull { it.isNotBlank() }.orEmpty(), color = F.muted, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            return@Card
        }
        Text(addr, color = F.muted, fontSize = 12.sp)
        if (email.to.isNotBlank()) DetailLine("To", email.to)
        email.cc?.takeIf { it.isNotBlank() }?.let { DetailLine("Cc", it) }
        val html = email.html_body?.takeIf { it.isNotBlank() }
        if (html != null) {
            val clean = remember(email.idText, blockTrackers) { cleanBody(email.idText, html, blockTrackers) }
            if (clean.trackers.isNotEmpty()) Row(Modifier.padding(top = 6.dp).clickable(onClick = onTrackers), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                androidx.compose.material3.Icon(Icons.Outlined.Shield, null, tint = ShieldGreen)
                Text("${clean.trackers.size} tracker${if (clean.trackers.size == 1) "" else "s"} ${if (blockTrackers) "blocked" else "found"}", color = ShieldGreen, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
            MailBody(clean.html.orEmpty(), { onLink(it) }, { picture.value = it })
        } else {
            Text(text, color = F.ink, fontSize = 14.sp, modifier = Modifier.padding(top = 6.dp))
        }
        AttachmentCards(box, email) { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
    }
}

/** An email as plain text: its text body, else its body, else its HTML read as text. */
fun plain(email: MailApi.Email): String =
    email.text_body?.takeIf { it.isNotBlank() } ?: email.body?.takeIf { it.isNotBlank() }
        ?: email.html_body?.let { android.text.Html.fromHtml(it, android.text.Html.FROM_HTML_MODE_COMPACT).toString() }.orEmpty()

/** The AI draft on [email] dismissed at the server (the thread view's Dismiss). */
fun threadViewTask(thread: MailApi.Thread, email: MailApi.Email): suspend CoroutineScope.() -> Unit = { dismissDraft(thread, email) }

/**
 * The trackers taken out of an email from [who] ([list]) and the switch for all emails, which
 * [onChanged] hears of (MailExtrasSyntheticLambda9 stores it and empties cleanCache first).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TrackerSheet(list: ArrayList<Tracker>, who: String, onClose: () -> Unit, onChanged: (Any?) -> Unit) {
    val context = LocalContext.current
    val on = remember { mutableStateOf(trackersOn(context)) }
    ModalBottomSheet(onDismissRequest = onClose, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true), containerColor = F.white) {
        with(TrackerSheetLambda(list, who, context, MailExtrasSyntheticLambda9(context, onChanged, on, 0), on)) { Content() }
    }
}

/** Runs no script that the email itself carries, inline or fetched. */
private const val CSP = "<meta http-equiv=\"Content-Security-Policy\" content=\"script-src 'none'\">"

/** An HTML mail body in a WebView whose taps on links and pictures come back through MailTaps. */
@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun MailBody(html: String, onLink: (String) -> Unit, onImage: (String) -> Unit) {
    val height = remember { mutableIntStateOf(120) }
    AndroidView(
        factory = { ctx ->
            WebView(ctx).apply {
                isVerticalScrollBarEnabled = false
                settings.javaScriptEnabled = true
                settings.allowFileAccess = false
                settings.allowContentAccess = false
                val taps = MailTaps(onLink, onImage)
                addJavascriptInterface(taps, "GalderelTaps")
                webViewClient = EmailBodyWebViewClient(taps) { if (contentHeight > 0) height.intValue = contentHeight }
            }
        },
        modifier = Modifier.fillMaxWidth().padding(top = 6.dp).height(height.intValue.dp),
        // Runs after the factory too, so it loads the first body and any later one. The policy
        // stops the sender's own scripts; the tap listener, evaluated by the app, still runs.
        update = { if (it.tag != html) { it.tag = html; it.loadDataWithBaseURL("https://mail.example/", CSP + html, "text/html", "utf-8", null) } },
    )
}

/**
 * A link from a body of [email]: an address starts an email to it; a web link opens at once when
 * its host was trusted ("always open") and nothing marks it fake, else through the safety sheet.
 */
private fun openMailLink(context: Context, url: String, email: MailApi.Email, box: String, sheet: MutableState<Pair<String, MailApi.Email>?>, onCompose: (Draft) -> Unit) {
    val uri = Uri.parse(url)
    if (uri.scheme.equals("mailto", true)) { onCompose(Draft(box, url.removePrefix("mailto:").substringBefore('?'))); return }
    val host = uri.host.orEmpty().lowercase().removePrefix("www.")
    val trusted = host in context.getSharedPreferences("mail_links", Context.MODE_PRIVATE).getStringSet("ok", emptySet()).orEmpty()
    if (trusted && email.links[url]?.f == null) openAnyway({}, context, url) else sheet.value = url to email
}

/**
 * One open thread of [folder]: its emails and the actions on the newest one. [boxes] name the
 * box's own address; [confirmer] asks before a delete; [onToast] shows what an action did;
 * [onChanged] reloads the list quietly (read, star), [onGone] closes the thread once it left the
 * folder, [onCompose] opens a reply, forward or unsubscribe email.
 */
@Composable
fun ThreadView(
    thread: MailApi.Thread, folder: String, boxes: List<MailApi.Box>, onBack: () -> Unit, onToast: (String) -> Unit,
    confirmer: Confirmer, onChanged: () -> Unit, onCompose: (Draft) -> Unit, onGone: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val tk = thread.thread_key
    val emails = remember(thread) { mutableStateOf(MailCache.threads[tk]) }
    val err = remember(thread) { mutableStateOf<String?>(null) }
    val summary = remember(thread) { mutableStateOf<String?>(null) }
    val starred = remember(thread) { mutableStateOf(thread.starred) }
    val unfolded = remember(thread) { mutableStateOf(emptySet<String>()) }
    val aiDismissed = remember(thread) { mutableStateOf(false) }
    val block = remember { mutableStateOf(trackersOn(context)) }
    val link = remember { mutableStateOf<Pair<String, MailApi.Email>?>(null) }
    val sender = remember { mutableStateOf<MailApi.Email?>(null) }
    val trackers = remember { mutableStateOf<MailApi.Email?>(null) }
    val toast: (Any?) -> Unit = { onToast(it.toString()) }
    LaunchedEffect(thread) { loadThread(thread, folder, tk, { prescanAttachments(emails.value, scope, thread); onChanged() }, emails, err) }

    BackHeader(thread.subject.orEmpty().ifBlank { "(no subject)" }, onBack = onBack)
    err.value?.let { Text(it, color = F.red, fontSize = 13.sp) }
    val last = emails.value?.lastOrNull()
    val myAddress = boxes.firstOrNull { it.id == thread.mailbox_id }?.let { it.address.ifBlank { it.email } }.orEmpty().lowercase()
    if (last != null) Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        if (folder != "archive") ActionPill(Icons.Outlined.Archive, "Archive", onClick = MailLambda67(last, scope, thread, toast, tk, onGone, 3))
        if (folder in setOf("archive", "spam", "trash")) ActionPill(Icons.Outlined.Inbox, "Inbox", onClick = MailLambda67(last, scope, thread, toast, tk, onGone, 0))
        if (folder != "spam") ActionPill(Icons.Outlined.Block, "Spam", onClick = MailLambda67(last, scope, thread, toast, tk, onGone, 4))
        val fl = boxes.firstOrNull { it.id == thread.mailbox_id }?.fl ?: thread.mailbox_id.startsWith("fl:")
        ActionPill(Icons.Outlined.Delete, "Delete") { MailLambda70(fl, folder, confirmer, boxes, last, scope, thread, toast, tk, onGone)() }
        ActionPill(if (starred.value) Icons.Filled.Star else Icons.Outlined.StarOutline, if (starred.value) "Unstar" else "Star") {
            starred.value = !starred.value
            val on = starred.value
            scope.launch { toggleStar(thread, last, on, {}, onToast, starred); onChanged() }
        }
        ActionPill(Icons.Outlined.MarkunreadMailbox, "Unread") { scope.launch { markThreadRead(thread, false).onSuccess { onChanged(); onBack() } } }
        ActionPill(Icons.Outlined.Done, "Done") { scope.launch { markDone(thread, onToast, folder, onGone) } }
        ActionPill(Icons.Outlined.AutoAwesome, "Summary", onClick = MailLambda78(last, scope, summary, thread, onToast, 0))
        // Reply goes to the sender, or for the box's own email back to its recipients.
        val subject = thread.subject.orEmpty().let { if (it.startsWith("re:", ignoreCase = true)) it else "Re: $it" }
        ActionPill(Icons.AutoMirrored.Outlined.Reply, "Reply", onClick = MailLambda80(last, myAddress, onCompose, thread, subject, 1))
        ActionPill(Icons.AutoMirrored.Outlined.ReplyAll, "Reply all", onClick = MailLambda80(last, myAddress, onCompose, thread, subject, 0))
        ActionPill(Icons.AutoMirrored.Outlined.Forward, "Forward", onClick = CrmLambda0(thread.subject.orEmpty(), onCompose, thread, last, 15))
        if (last.unsub) ActionPill(Icons.Outlined.Unsubscribe, "Unsubscribe", onClick = MailUnsubscribeLambda(last, scope, thread, toast, { onCompose(it as Draft) }, context, 0))
    }
    summary.value?.let { s -> SummarySheet(thread.subject.orEmpty(), s) { summary.value = null } }
    sender.value?.let { e -> SenderSheet(e, thread.mailbox_id, onToast, { sender.value = null; onGone() }) { sender.value = null } }
    trackers.value?.let { e ->
        val list = ArrayList(cleanBody(e.idText, e.html_body.orEmpty(), block.value).trackers)
        TrackerSheet(list, who(e.from_name, e.from_addr), { trackers.value = null }) { block.value = trackersOn(context); toast(it) }
    }
    link.value?.let { (url, e) ->
        LinkSheet(url, e.links[url], e.from_addr ?: e.fromEmail, e.sender_identity?.impostor != null) { link.value = null }
    }
    // An AI-written reply waiting on the last email: use it as the reply's text, or dismiss it.
    val aiDraft = last?.ai_draft?.takeIf { it.isNotBlank() && !aiDismissed.value }
    if (last != null && aiDraft != null) Card(Modifier.fillMaxWidth(), background = F.tint) {
        Text("AI draft", color = F.navy, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        Text(aiDraft, color = F.ink, fontSize = 14.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            ActionPill(Icons.AutoMirrored.Outlined.Reply, "Use it", onClick = CrmLambda0(emails.value.orEmpty(), onCompose, thread, last, 13))
            ActionPill(Icons.Outlined.Close, "Dismiss", onClick = CrmLambda0(scope, aiDismissed, thread, last, 14))
        }
    }
    LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items(emails.value.orEmpty()) { e ->
            val id = e.idText
            EmailCard(
                e, thread.mailbox_id, myAddress, e === last || id in unfolded.value, block.value,
                onLink = { openMailLink(context, it as String, e, thread.mailbox_id, link, onCompose) },
                onToggle = { unfolded.value = if (id in unfolded.value) unfolded.value - id else unfolded.value + id },
                onSender = { sender.value = e },
                onTrackers = { trackers.value = e },
            )
        }
    }
}

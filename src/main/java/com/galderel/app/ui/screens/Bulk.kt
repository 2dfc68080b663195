/*
 * Bulk SMS: a compose tab and a history tab. The message takes {{name}} tokens (BulkLambda13) and
 * can be written by AI (writeBroadcast); recipients come from saved lists, phone contacts
 * (BulkContactRow) or a CSV/XLSX sheet with a Phone column (uploadSheet, readSheet). A send may be
 * scheduled more than a minute ahead (BulkKtExternalSyntheticLambda47/51). Sending needs enough SMS
 * credits and goes through sendBulk; the history polls while a job is sending (pollBulkHistory) and
 * a job opens for its detail, cancel or resend. Without the plan the Business-plan card shows.
 */
package com.galderel.app.ui.screens

import android.Manifest
import android.app.DatePickerDialog
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.galderel.app.Ctx
import com.galderel.app.data.AppState
import com.galderel.app.data.PeopleCache
import com.galderel.app.data.loadNames
import com.galderel.app.data.refreshPhoneBook
import com.galderel.app.data.toggleSelection
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.Phone
import com.galderel.app.data.PhoneContact
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.Card
import com.galderel.app.ui.components.EmptyState
import com.galderel.app.ui.components.GhostButton
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.components.Segmented
import com.galderel.app.ui.theme.F
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.zip.ZipInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Reads a CSV or XLSX file into a Sheet: the first row gives the headers, and only rows whose
 * Phone column holds a number are kept.
 */
internal fun readSheet(context: Context, uri: Uri): Sheet {
    val resolver = context.contentResolver
    val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment ?: "file"
    val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: error("Couldn't open $name.")
    val table = if (name.endsWith(".xlsx", ignoreCase = true)) readXlsx(bytes) else readCsv(String(bytes))
    val headers = table.firstOrNull().orEmpty().map { it.trim() }
    val phoneAt = sheetPhoneColumn(headers)
    val rows = if (phoneAt < 0) emptyList() else table.drop(1).filter { Phone.isReplyable(it.getOrNull(phoneAt)?.trim().orEmpty()) }
    return Sheet(name, ArrayList(headers), rows)
}

/** The index of the Phone column, or -1. */
private fun sheetPhoneColumn(headers: List<*>): Int = headers.indexOfFirst { it.toString().trim().lowercase().contains("phone") }

/**
 * One recipient per sheet row: the Phone column gives the number, and every other column becomes
 * a template variable under its lowercased header, so a "Name" column fills {{name}}.
 */
internal fun sheetRecipients(sheet: Sheet): List<GalderelApi.Recipient> {
    val headers = sheet.headers.map { it.toString().trim().lowercase() }
    val phoneAt = sheetPhoneColumn(headers)
    if (phoneAt < 0) return emptyList()
    return sheet.rows.map { row ->
        val cells = (row as List<*>).map { it.toString() }
        val vars = headers.indices.filter { it != phoneAt && headers[it].isNotBlank() }
            .associate { headers[it] to cells.getOrNull(it).orEmpty().trim() }
        GalderelApi.Recipient(Phone.normalize(cells[phoneAt].trim()), vars)
    }
}

/** Splits CSV text into rows of cells; "," or ";" separates, double quotes group. */
private fun readCsv(text: String): List<List<String>> {
    val sep = if (text.lineSequence().firstOrNull().orEmpty().count { it == ';' } > text.lineSequence().firstOrNull().orEmpty().count { it == ',' }) ';' else ','
    return text.lines().filter { it.isNotBlank() }.map { line ->
        val cells = mutableListOf<String>()
        val cell = StringBuilder()
        var quoted = false
        for (c in line) {
            when {
                c == '"' -> quoted = !quoted
                c == sep && !quoted -> { cells += cell.toString(); cell.clear() }
                else -> cell.append(c)
            }
        }
        cells += cell.toString()
        cells
    }
}

/** Rows of the first worksheet of an XLSX workbook, with shared strings resolved. */
internal fun readXlsx(bytes: ByteArray): List<List<String>> {
    var shared = ""
    var sheet = ""
    ZipInputStream(bytes.inputStream()).use { zip ->
        while (true) {
            val entry = zip.nextEntry ?: break
            when (entry.name) {
                "xl/sharedStrings.xml" -> shared = zip.readBytes().toString(Charsets.UTF_8)
                "xl/worksheets/sheet1.xml" -> sheet = zip.readBytes().toString(Charsets.UTF_8)
            }
        }
    }
    // BulkKtExternalSyntheticLambda5 #4 joins the text runs of one shared string.
    val strings = Regex("<si>(.*?)</si>", RegexOption.DOT_MATCHES_ALL).findAll(shared).map { BulkKtExternalSyntheticLambda5(4)(it) as String }.toList()
    val row = BulkKtExternalSyntheticLambda50(0, strings)
    @Suppress("UNCHECKED_CAST")
    return Regex("<row[^>]*>(.*?)</row>", RegexOption.DOT_MATCHES_ALL).findAll(sheet).map { row(it) as List<String> }.toList()
}

/** XML text to plain text: the five named entities and numeric character references. */
internal fun `readXlsx$unxml`(s: String): String =
    Regex("&#(x?)([0-9a-fA-F]+);").replace(s) { m ->
        m.groupValues[2].toIntOrNull(if (m.groupValues[1].isEmpty()) 10 else 16)?.let { String(Character.toChars(it)) } ?: m.value
    }.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&")

/**
 * Uploads the picked image of a broadcast ([uri]) and adds its link, on a line of its own, to the
 * message [msg]; [status] says it is uploading, then holds a failure's message. [completion] is
 * not used.
 */
@Suppress("UNCHECKED_CAST")
fun BulkComposeUpload(context: Context, uri: Uri, msg: MutableState<*>, status: MutableState<*>, completion: Any?): suspend CoroutineScope.() -> Unit = {
    val note = status as MutableState<String?>
    note.value = "Uploading the image…"
    GalderelApi.uploadImage(context, uri)
        .onSuccess { url ->
            val text = msg as MutableState<TextFieldValue>
            val body = text.value.text.trimEnd().let { if (it.isEmpty()) url else it + "\n" + url }
            text.value = TextFieldValue(body, TextRange(body.length))
            note.value = null
        }
        .onFailure { note.value = it.message ?: "Couldn't upload the image." }
}

/** The AI-write task of the compose box: writeBroadcast into [msg], its outcome in [status]. */
@Suppress("UNCHECKED_CAST")
internal fun bulkComposeTask(appState: AppState, msg: MutableState<*>, status: MutableState<String?>): suspend CoroutineScope.() -> Unit = {
    writeBroadcast(appState, msg as MutableState<TextFieldValue>, status)
}

@Composable
fun BulkScreen(ctx: Ctx) {
    val tab = remember { mutableIntStateOf(0) }
    // The plan gate: the server says whether this account may send bulk SMS.
    val gate = remember { mutableStateOf<GalderelApi.BulkHistory?>(null) }
    LaunchedEffect(Unit) { GalderelApi.bulkHistory().onSuccess { gate.value = it } }

    Column(Modifier.fillMaxSize().background(F.surface).padding(horizontal = 16.dp)) {
        BackHeader("Bulk SMS", ctx::back)
        Segmented(listOf("New message", "History"), tab.intValue, { tab.intValue = it })
        Spacer(Modifier.height(10.dp))
        val h = gate.value
        if (h != null && !h.allowed) {
            Card(Modifier.fillMaxWidth()) { BulkCardLambda(ctx, 0)(this) }
        } else if (tab.intValue == 0) {
            BulkCompose(ctx) { tab.intValue = 1 }
        } else {
            BulkHistory(ctx) { tab.intValue = 0 }
        }
    }
}

/** The history tab: every job, polled while one is sending; a tap opens the job. */
@Composable
internal fun BulkHistory(ctx: Ctx, newMessage: () -> Unit) {
    val history = remember { mutableStateOf<GalderelApi.BulkHistory?>(null) }
    val historyError = remember { mutableStateOf<String?>(null) }
    val openJob = remember { mutableStateOf<GalderelApi.BulkJob?>(null) }
    val refresh = remember { mutableIntStateOf(0) }
    LaunchedEffect(refresh.intValue) { pollBulkHistory(history, historyError, openJob) }
    val h = history.value
    Column {
        historyError.value?.let { Text(it, color = F.red, fontSize = 13.sp) }
        h?.let { Text("${it.credits} SMS credits", color = F.muted, fontSize = 12.sp) }
        val jobs = h?.jobs.orEmpty()
        if (h != null && jobs.isEmpty()) {
            EmptyState("No broadcasts yet", "Messages you send to a list show here.")
            TextButton(newMessage) { Text("New message") }
        }
        LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(jobs, key = { it.id }) { job ->
                Card(Modifier.fillMaxWidth().clickable { openJob.value = job }, padding = 12.dp) {
                    Text(job.message, color = F.ink, maxLines = 2)
                    Text(
                        "${job.status} · ${job.sent}/${job.total} sent" + (if (job.failed > 0) " · ${job.failed} failed" else "") +
                            (job.sendAt?.let { " · " + SimpleDateFormat("d MMM HH:mm", Locale.getDefault()).format(Date(it)) } ?: ""),
                        color = F.muted, fontSize = 12.sp,
                    )
                }
            }
        }
    }
    // Closing goes through BulkStateAction #0, which drops the open job.
    openJob.value?.let { job -> BroadcastDetail(ctx, job, { BulkStateAction({}, openJob, 0)() }) { refresh.intValue++ } }
}

/** The compose tab: message, recipients, schedule and send. */
@Composable
internal fun BulkCompose(ctx: Ctx, openHistory: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val msg = remember { mutableStateOf(TextFieldValue("")) }
    val status = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    val sendAt = remember { mutableStateOf<Long?>(null) }
    val chosen = remember { mutableStateListOf<String>() }
    val chosenLists = remember { mutableStateListOf<String>() }
    val sheet = remember { mutableStateOf<Sheet?>(null) }
    val contacts = remember { mutableStateOf<List<PhoneContact>>(emptyList()) }
    val names = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    val allowed = remember { mutableStateOf(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) }
    @Suppress("UNCHECKED_CAST")
    val ask = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { allowed.value = it } as ManagedActivityResultLauncher<Any?, *>
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch { uploadSheet(context, uri, sheet, status) }
    }
    // The image: picked, then uploaded by BulkComposeUpload, which adds its link to the message.
    @Suppress("UNCHECKED_CAST")
    val image = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch(block = BulkComposeUpload(context, uri, msg, status, null))
    } as ManagedActivityResultLauncher<Any?, *>
    LaunchedEffect(allowed.value) {
        if (allowed.value) { refreshPhoneBook(context, contacts); loadNames(context, names) }
    }
    // Groups: the CRM's open deals with a phone, one group per stage (loadCrm), each in or out as
    // a whole.
    val crm = remember { mutableStateOf(PeopleCache.crm(context)) }
    LaunchedEffect(Unit) { loadCrm(ctx.state, context, crm) }
    val chosenGroups = remember { mutableStateListOf<String>() }
    val deals = crm.value?.deals.orEmpty().filter { it.status == "open" && !it.phone.isNullOrBlank() }
    val groups = crm.value?.pipeline?.stages.orEmpty().mapIndexedNotNull { i, stage ->
        val numbers = deals.filter { it.stage == stage }.map { Phone.normalize(it.phone!!) }.distinct()
        if (numbers.isEmpty()) null else Group("stage:$stage", stage, numbers, Icons.Outlined.Groups, AvatarColors[i % AvatarColors.size])
    }
    val dealNames = deals.filter { !it.name.isNullOrBlank() }.associate { Phone.normalize(it.phone!!) to it.name!! }
    // Recipients: the chosen numbers and those of the chosen lists, with the contact's first name
    // as {{name}}, then the sheet's rows.
    val listed = ctx.state.lists.filter { it.id.toString() in chosenLists }.flatMap { it.numbers }.map { Phone.normalize(it) } +
        groups.filter { it.key in chosenGroups }.flatMap { it.numbers }
    @Suppress("UNCHECKED_CAST")
    val recipients = ((chosen + listed).map { GalderelApi.Recipient(it, BulkLambda21(0, dealNames + names.value)(it) as Map<String, String>) } + sheet.value?.let { sheetRecipients(it) }.orEmpty())
        .distinctBy { it.phone }

    LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            OutlinedTextField(msg.value, { msg.value = it }, Modifier.fillMaxWidth().heightIn(min = 120.dp), label = { Text("Message") })
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                @Suppress("UNCHECKED_CAST")
                TextButton(BulkLambda13("name", msg as MutableState<Any?>, 0)) { Text("+ {{name}}") }
                TextButton(BulkLambda11(image, 1)) { Text("+ Image") }
                TextButton(CrmLambda0(scope, status, ctx.state, msg)) { Text("✨ Write with AI") }
            }
            Text("${msg.value.text.length} characters", color = F.muted, fontSize = 12.sp)
        }
        item {
            Text("Recipients · ${recipients.size}", color = F.ink, fontWeight = FontWeight.Bold)
            groups.forEach { g ->
                val on = g.key in chosenGroups
                TextButton(toggleSelection(chosenGroups, g.key)) {
                    Icon(g.icon, null, Modifier.padding(end = 6.dp), tint = g.c)
                    Text((if (on) "✓ " else "+ ") + "${g.title} (${g.numbers.size})")
                }
            }
            // A list is in or out as a whole: a tap toggles it.
            ctx.state.lists.forEach { list ->
                val on = list.id.toString() in chosenLists
                TextButton(toggleSelection(chosenLists, list.id.toString())) {
                    Text((if (on) "✓ " else "+ ") + "${list.name} (${list.numbers.size})")
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                GhostButton("Upload CSV / Excel", { pick.launch(arrayOf("text/*", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/octet-stream")) })
                if (chosen.isNotEmpty() || chosenLists.isNotEmpty() || chosenGroups.isNotEmpty()) GhostButton("Clear", { chosen.clear(); chosenLists.clear(); chosenGroups.clear() }, tint = F.muted)
            }
            sheet.value?.let { Text("${it.fileName}: ${it.rows.size} numbers", color = F.muted, fontSize = 13.sp) }
            if (!allowed.value) TextButton(BulkLambda11(ask, 4)) { Text("Allow contacts to pick from your phone") }
        }
        val book = contacts.value.sortedBy { it.name.lowercase() }
        items(book.size) { i -> BulkContactRow(book, chosen, i) }
        item {
            val at = sendAt.value
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                GhostButton(if (at == null) "Schedule" else "At " + SimpleDateFormat("d MMM HH:mm", Locale.getDefault()).format(Date(at)), {
                    val cal = Calendar.getInstance()
                    DatePickerDialog(context, BulkKtExternalSyntheticLambda47(context, cal) { sendAt.value = it },
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show()
                })
                if (at != null) GhostButton("Send now", { sendAt.value = null }, tint = F.muted)
            }
            Text("${ctx.state.settings.smsCredits} SMS credits", color = F.muted, fontSize = 12.sp)
            status.value?.let { Text(it, color = F.red, fontSize = 13.sp) }
            // BulkLambda17 checks the credits, then sends through sendBulk.
            @Suppress("UNCHECKED_CAST")
            PrimaryButton(if (busy.value) "Sending…" else "Send to ${recipients.size}", enabled = !busy.value && recipients.isNotEmpty() && msg.value.text.isNotBlank(),
                onClick = BulkLambda17(recipients.size, ctx.state, scope, status as MutableState<Any?>, busy as MutableState<Any?>, recipients, msg as MutableState<Any?>, sendAt as MutableState<Any?>, ctx, openHistory))
            Spacer(Modifier.height(24.dp))
        }
    }
}

/** One broadcast: its counts, failed numbers and the cancel / resend actions. */
@Composable
fun BroadcastDetail(ctx: Ctx, job: GalderelApi.BulkJob, onClose: () -> Unit, changed: () -> Unit) {
    val scope = rememberCoroutineScope()
    val detail = remember(job.id) { mutableStateOf<GalderelApi.BulkDetail?>(null) }
    val note = remember(job.id) { mutableStateOf<String?>(null) }
    val busy = remember(job.id) { mutableStateOf(false) }
    LaunchedEffect(job.id) { BulkBroadcastDetailLoad(job, detail)(this) }
    val close = onClose
    AlertDialog(
        onDismissRequest = close,
        title = { Text("Broadcast") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(job.message, color = F.ink)
                Text("${job.sent} sent · ${job.pending} pending · ${job.failed} failed of ${job.total}", color = F.muted, fontSize = 13.sp)
                detail.value?.failed?.take(20)?.forEach { Text("${BulkKtExternalSyntheticLambda5(3)(it)} · ${it.error ?: "failed"}", color = F.red, fontSize = 12.sp) }
                note.value?.let { Text(it, color = F.red, fontSize = 13.sp) }
            }
        },
        confirmButton = {
            if (job.status == "sending" || job.status == "scheduled") {
                TextButton({ busy.value = true; scope.launch { BulkBroadcastCancel(job, changed, close, note, busy)(this) } }, enabled = !busy.value) { Text("Cancel send") }
            } else if (job.failed > 0) {
                TextButton({ busy.value = true; scope.launch { BulkBroadcastResend(job, changed, close, note, busy)(this) } }, enabled = !busy.value) { Text("Resend failed") }
            }
        },
        dismissButton = { TextButton(close) { Text("Close") } },
    )
}

/*
 * The mail accounts screen and what opens from it. AccountsScreen lists the connected mailboxes
 * (AccountsListContent, with Sign out through AccountsBoxContent), the business email
 * (AccountsOrgContent: activate, create, team addresses and their removal), the AI settings of each
 * box (a box picked through AiPickerMenu opens AiSettingsSheet) and the email signatures
 * (PickerSignaturesRow), the blocked senders (BlockedSendersContent, unblockMailbox) and the
 * business domain's delete, typed to confirm (TypeToConfirm); FlinboxMergeCheck offers the AI
 * training of a linked address. ConnectScreen holds the connect form's state for
 * ConnectScreenContent: a mailbox signs in through
 * ConnectSubmitClick and connectMailbox (connectMailAccount), a new address is made through
 * ConnectPasswordCheck and connectWithPassword (submitMailSetup). NewAddressSheet adds a team address.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.data.MailApi
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.Card
import com.galderel.app.ui.components.Confirmer
import com.galderel.app.ui.components.Pill
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.launch

/** A signed-in mailbox, as the accounts screen lists it. */
typealias EmailAccount = MailApi.Box

/** A business address of GET /v1/flinbox as a box of the accounts screen ("fl:" and its id). */
private fun flBox(a: com.galderel.app.data.FlAddress) = MailApi.Box(
    "fl:${a.id}", mine = a.mine, main = a.main, email = a.address, personal = a.personal, fl = true, flinId = a.id,
    address = a.address, name = a.name.orEmpty(), unread = a.unread, owner = a.owner, memberId = a.memberId,
)

/**
 * The mail accounts: the connected mailboxes [items], their AI settings and signatures, and the
 * business email. [enabled] lets the user connect, remove and set up (an admin), [selected] is a
 * team member's view, [title] the business's name. [onAdd] follows a mailbox connected, [onRemove]
 * one signed out, [onSelect] opens a mailbox's mail.
 */
@Composable
fun AccountsScreen(
    items: List<EmailAccount>, enabled: Boolean, selected: Boolean, title: String,
    onAdd: () -> Unit, onSelect: (EmailAccount) -> Unit, onRemove: (EmailAccount) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val confirm = remember { Confirmer() }
    val toast = remember { mutableStateOf<String?>(null) }
    val tick = remember { mutableIntStateOf(0) }
    val org = remember { mutableStateOf<MailApi.Org?>(null) }
    val flBoxes = remember { mutableStateOf<List<MailApi.Box>>(emptyList()) }
    val connecting = remember { mutableStateOf(false) }
    val creating = remember { mutableStateOf(false) }
    val adding = remember { mutableStateOf(false) }
    val typedName = remember { mutableStateOf("") }
    val aiBox = remember { mutableStateOf("") }
    val aiPicking = remember { mutableStateOf(false) }
    val sigBox = remember { mutableStateOf("") }
    val sigPicking = remember { mutableStateOf(false) }
    val blocked = remember { mutableStateListOf<Pair<MailApi.Box, MailApi.Blocked>>() }
    val blkLoaded = remember { mutableStateOf(false) }
    // The business domain offered for deletion and its delete (CrmLambda0 #12), for the type-to-confirm dialog.
    val deleting = remember { mutableStateOf<Pair<String, () -> Unit>?>(null) }
    val onToast: (String) -> Unit = { toast.value = it }
    // A change (a box signed out, an address added or removed) reloads the business email and the boxes.
    val onChanged: (String?) -> Unit = { tick.intValue++; onAdd() }
    LaunchedEffect(tick.intValue) {
        MailApi.fl().onSuccess { l -> org.value = l.org; flBoxes.value = l.addresses.map(::flBox) }
    }
    // A box that came (connected here) is opened; one that went (signed out) is let go.
    val before = remember { mutableStateOf(items) }
    LaunchedEffect(items) {
        items.filter { b -> before.value.none { it.id == b.id } }.forEach(onSelect)
        before.value.filter { b -> items.none { it.id == b.id } }.forEach(onRemove)
        before.value = items
    }
    LaunchedEffect(items) { loadAccountsBlocked(items, blocked, blkLoaded) }
    if (connecting.value || creating.value) {
        ConnectScreen({ connecting.value = false; creating.value = false }, enabled, selected, org.value?.domain, "", title, creating.value) { _, msg ->
            connecting.value = false; creating.value = false
            msg?.takeIf { it.isNotBlank() }?.let(onToast)
            onChanged(null)
        }
        return
    }
    if (aiBox.value.isNotBlank()) {
        AiSettingsSheet(aiBox.value, items, { aiBox.value = "" }, { it?.toString()?.let(onToast) }, null)
        return
    }
    if (adding.value) {
        NewAddressSheet(org.value?.domain.orEmpty(), items + flBoxes.value, { adding.value = false }) { msg -> adding.value = false; onToast(msg); onChanged(null) }
        return
    }
    FlinboxMergeCheck(tick.intValue, onToast)
    Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        toast.value?.let { Text(it, color = F.navy, fontSize = 13.sp) }
        Card(Modifier.fillMaxWidth()) {
            Text("Mailboxes", color = F.ink, fontWeight = FontWeight.Bold)
            AccountsListContent(items, enabled, confirm, scope, onToast, onChanged, connecting)()
            // The AI of each box: pick one to open its settings.
            if (items.isNotEmpty()) Box {
                AcctRow("AI replies", "Drafts and sorting for each mailbox") {
                    Text("Set up", Modifier.clickable { aiPicking.value = true }.padding(6.dp), color = F.navy, fontWeight = FontWeight.Bold)
                }
                DropdownMenu(aiPicking.value, { aiPicking.value = false }) { AiPickerMenu(items, aiBox, aiPicking) }
            }
            // Whose signature is set: every box, or one picked.
            if (items.size > 1) Box {
                Pill(items.firstOrNull { it.id == sigBox.value }?.address ?: "All mailboxes", modifier = Modifier.clickable { sigPicking.value = true })
                DropdownMenu(sigPicking.value, { sigPicking.value = false }) { AllPickerMenu(items, sigBox, sigPicking) }
            }
            if (items.isNotEmpty()) PickerSignaturesRow(items, sigBox)
        }
        Card(Modifier.fillMaxWidth()) {
            Text("Business email", color = F.ink, fontWeight = FontWeight.Bold)
            AccountsOrgContent(org.value, enabled, scope, onToast, onChanged, flBoxes.value, creating, typedName, adding, deleting)()
        }
        if (items.isNotEmpty()) Card(Modifier.fillMaxWidth()) {
            Text("Blocked senders", color = F.ink, fontWeight = FontWeight.Bold)
            BlockedSendersContent(blkLoaded, blocked, scope) { box, b -> unblockMailbox(box, b, blocked, onToast) }()
        }
    }
    confirm.pending?.let { (heading, text, onYes) ->
        AlertDialog(
            onDismissRequest = { confirm.dismiss() },
            confirmButton = { TextButton({ confirm.dismiss(); onYes?.invoke() }) { Text("Yes") } },
            dismissButton = { TextButton({ confirm.dismiss() }) { Text("Cancel") } },
            title = { Text(heading) }, text = { Text(text) },
        )
    }
    deleting.value?.let { (word, onYes) -> TypeToConfirm(word, { deleting.value = null }) { deleting.value = null; onYes() } }
}

/** Connects a mailbox (ConnectSubmitClick): the sign-in through connectMailAccount, then its [status] cleared. */
internal suspend fun connectMailbox(
    isImap: Boolean, business: String, email: MutableState<String>, password: MutableState<String>, sel: MutableState<String>,
    imapSec: MutableState<String>, username: MutableState<String>, smtpSec: MutableState<String>, imapHost: MutableState<String>,
    imapPort: MutableState<String>, smtpHost: MutableState<String>, smtpPort: MutableState<String>, servers: MutableState<Boolean>,
    onDone: (String?, String?) -> Unit, err: MutableState<String?>, status: MutableState<String?>, busy: MutableState<Boolean>,
) {
    status.value = "Signing in to ${email.value.trim()}…"
    email.value = email.value.trim()
    connectMailAccount(isImap, business, email, password, sel, imapHost, smtpHost, sel, imapPort, imapSec, smtpPort, smtpSec, username, onDone, err, servers, busy)
    status.value = null
}

/** Makes a new address (ConnectPasswordCheck): a team address or a new business email, through submitMailSetup. */
internal suspend fun connectWithPassword(
    forTeam: Boolean, admin: Boolean, memberName: String, business: String, handle: MutableState<String>, status: MutableState<String?>,
    password: MutableState<String>, onDone: (String?, String?) -> Unit, err: MutableState<String?>, busy: MutableState<Boolean>,
) {
    status.value = "Creating ${handle.value.trim()}…"
    submitMailSetup(forTeam, admin, memberName, business, handle, mutableStateOf(memberName), password, onDone, err, busy)
    status.value = null
}

/**
 * Connecting a mailbox or making a Postwell address ([create] first when [startCreate]), for an
 * [admin] or, with [forTeam], a member named [memberName] of the business [business] on [domain].
 * [onDone] gets the new box's id and the server's message.
 */
@Composable
fun ConnectScreen(
    onBack: (() -> Unit)?, admin: Boolean, forTeam: Boolean, domain: String?, memberName: String, business: String,
    startCreate: Boolean = false, onDone: (String?, String?) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val create = remember { mutableStateOf(startCreate) }
    val err = remember { mutableStateOf<String?>(null) }
    val status = remember { mutableStateOf<String?>(null) }
    val email = remember { mutableStateOf("") }
    val pw = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val info = remember { mutableStateOf(false) }
    val sel = remember { mutableStateOf("flinbox") }
    val signIn = remember { mutableStateOf(false) }
    val prov = remember { mutableStateOf("flinbox") }
    val list = remember { mutableStateOf<List<MailApi.Provider>>(emptyList()) }
    val providers = remember(list.value) { mutableStateOf(list.value.associateBy { it.id }) }
    val imapHost = remember { mutableStateOf("") }
    val imapPort = remember { mutableStateOf("993") }
    val imapSec = remember { mutableStateOf("ssl") }
    val smtpHost = remember { mutableStateOf("") }
    val smtpPort = remember { mutableStateOf("465") }
    val smtpSec = remember { mutableStateOf("ssl") }
    val servers = remember { mutableStateOf(false) }
    val host = remember { mutableStateOf(MAIL_HOSTS.first()) }
    val picking = remember { mutableStateOf(false) }
    val username = remember { mutableStateOf("") }
    val handle = remember { mutableStateOf("") }
    LaunchedEffect(Unit) { loadProviders(list) }
    // A host picked for "Other" fills the server fields, unless they were typed over since.
    val pushed = remember { List(3) { mutableStateOf("") } }
    LaunchedEffect(host.value) {
        val d = email.value.substringAfter('@', "").ifBlank { "{d}" }
        syncField(host.value.imap.replace("{d}", d), pushed[0], imapHost)
        syncField(host.value.smtp.replace("{d}", d), pushed[1], smtpHost)
        syncField(host.value.smtpPort.toString(), pushed[2], smtpPort)
    }
    val isImap = sel.value != "flinbox"
    val label = TILES.firstOrNull { it.first == sel.value }?.second ?: "email"
    BoxWithConstraints(Modifier.fillMaxSize()) {
        ConnectScreenContent(
            onBack, admin, forTeam, domain, scope, memberName, business,
            { address, _ ->
                if (create.value) {
                    handle.value = address
                    ConnectPasswordCheck(scope, pw, err, busy, forTeam, admin, memberName, business, handle, status, onDone)()
                } else {
                    ConnectSubmitClick(scope, email, pw, err, busy, isImap, business, sel, imapSec, username, smtpSec,
                        imapHost, imapPort, smtpHost, smtpPort, servers, onDone, status)()
                }
            },
            isImap, label, create, err, pw, busy, info, sel, signIn, prov, providers,
            imapHost, imapPort, imapSec, smtpHost, smtpPort, smtpSec, servers, host, picking, context, email, username,
        )
        status.value?.let { Text(it, Modifier.align(Alignment.BottomCenter).padding(16.dp), color = F.muted, fontSize = 13.sp) }
    }
}

/** The row of a box in the AI menus: its address, and with [v] its name as well. */
fun AiSettingsLambda(b: MailApi.Box, v: Boolean = false): @Composable () -> Unit = {
    BoxLine(b.unread, b.address.ifBlank { b.email }, if (v) b else null, false)
}

/** "All mailboxes" picked in a mailbox menu: the selection goes back to every box and the menu closes. */
class PickerAction(private val boxState: MutableState<String>, private val pickingState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        boxState.value = ""
        pickingState.value = false
    }
}

/** The signature a box signs with, picked from the library ([boxState] blank: every box). */
@Composable
fun SignaturesEntry(boxState: MutableState<String>) {
    val scope = rememberCoroutineScope()
    val lib = remember { mutableStateOf<MailApi.SigLibrary?>(null) }
    val open = remember { mutableStateOf(false) }
    val note = remember { mutableStateOf<String?>(null) }
    val tick = remember { mutableIntStateOf(0) }
    LaunchedEffect(tick.intValue) { MailApi.signatures().onSuccess { lib.value = it } }
    val boxes = lib.value?.boxes.orEmpty().filter { boxState.value.isBlank() || it.key == boxState.value }
    Box {
        Column(horizontalAlignment = Alignment.End) {
            Text(boxes.mapNotNull { it.signatureName }.distinct().joinToString().ifBlank { "Choose" },
                Modifier.clickable { open.value = true }.padding(6.dp), color = F.navy, fontWeight = FontWeight.Bold)
            note.value?.let { Text(it, color = F.muted, fontSize = 11.sp) }
        }
        DropdownMenu(open.value, { open.value = false }) {
            if (lib.value?.signatures.isNullOrEmpty()) DropdownMenuItem({ Text("No signatures yet: make them in Postwell on the web.") }, { open.value = false })
            lib.value?.signatures.orEmpty().forEach { s ->
                DropdownMenuItem({ Text(s.name) }, {
                    open.value = false
                    scope.launch {
                        boxes.forEach { b -> MailApi.useSignature(b.key, s.id).fold({ note.value = it }, { note.value = it.message }) }
                        tick.intValue++
                    }
                })
            }
        }
    }
}

/** The per-box AI settings: the mode, instructions, what to skip, answer or hand on, and the tone. */
@Suppress("UNCHECKED_CAST")
@Composable
fun AiSettingsSheet(box: String, boxes: List<*>, onClose: () -> Unit, onToast: (Any?) -> Unit, preset: MailApi.AiCfg?) {
    val scope = rememberCoroutineScope()
    val cfg = remember { mutableStateOf<MailApi.AiCfg?>(null) }
    val err = remember { mutableStateOf<String?>(null) }
    val boxState = remember { mutableStateOf(box) }
    val mode = remember { mutableStateOf<String?>("off") }
    val notes = remember { mutableStateOf<String?>("") }
    val skip = remember { mutableStateOf<Set<String>?>(emptySet()) }
    val answer = remember { mutableStateOf<Set<String>?>(emptySet()) }
    val human = remember { mutableStateOf<Set<String>?>(emptySet()) }
    val tone = remember { mutableStateOf<String?>("friendly") }
    val busy = remember { mutableStateOf(false) }
    val picking = remember { mutableStateOf(false) }
    LaunchedEffect(boxState.value) { AiSettingsSheetLambda(preset, cfg, err, boxState, mode, notes, skip, answer, human, tone)(this) }
    val all = boxes.filterIsInstance<MailApi.Box>()
    Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        BackHeader("AI replies", onBack = onClose)
        Box {
            Pill(all.firstOrNull { it.id == boxState.value }?.address ?: boxState.value, modifier = Modifier.clickable { picking.value = all.size > 1 })
            DropdownMenu(picking.value, { picking.value = false }) { AiPickerMenuAlt(all, boxState, picking) }
        }
        err.value?.let { Text(it, color = F.red, fontSize = 13.sp) }
        val c = cfg.value ?: return@Column
        Text("${c.drafts30} drafts and ${c.sent30} emails sent in 30 days · ${c.aiCredits} AI credits", color = F.muted, fontSize = 12.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            listOf("off" to "Off", "draft" to "Draft replies").forEach { (id, name) ->
                Pill(name, bg = if (mode.value == id) F.navy else F.tint, fg = if (mode.value == id) F.white else F.navy, modifier = Modifier.clickable { mode.value = id })
            }
        }
        OutlinedTextField(notes.value.orEmpty(), { notes.value = it }, Modifier.fillMaxWidth(), label = { Text("What the AI should know") })
        listOf("skip" to skip, "answer" to answer, "human" to human).forEach { (key, picked) ->
            c.choices[key]?.takeIf { it.isNotEmpty() }?.let { rows ->
                Text(when (key) { "skip" -> "Leave alone"; "answer" -> "Answer"; else -> "Hand to a person" }, color = F.ink, fontWeight = FontWeight.Bold)
                rows.forEach { row ->
                    val id = row.firstOrNull() ?: return@forEach
                    val on = id in picked.value.orEmpty()
                    Row(Modifier.clickable { picked.value = if (on) picked.value.orEmpty() - id else picked.value.orEmpty() + id }, verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(on, null)
                        Text(row.drop(1).joinToString(" ").ifBlank { id }, color = F.ink, fontSize = 14.sp)
                    }
                }
            }
        }
        PrimaryButton(if (busy.value) "Saving…" else "Save", enabled = !busy.value) {
            busy.value = true
            err.value = null
            val rules = if (c.choices.isEmpty()) null else MailApi.Rules(tone.value ?: "friendly", skip.value.orEmpty().toList(), answer.value.orEmpty().toList(), human.value.orEmpty().toList())
            scope.launch {
                aiSettingsSave(rules, boxState, mode as MutableState<String>, notes as MutableState<String>, { onToast(it) }, onClose, err, busy)
            }
        }
    }
}

/** A new team address on [domain]: its username, the person's name and whom it is for; [onDone] gets the server's message. */
@Composable
fun NewAddressSheet(domain: String, all: List<MailApi.Box>, onClose: () -> Unit, onDone: (String) -> Unit) {
    val scope = rememberCoroutineScope()
    val user = remember { mutableStateOf("") }
    val name = remember { mutableStateOf("") }
    val who = remember { mutableStateOf("") }
    val picking = remember { mutableStateOf(false) }
    val members = remember { mutableStateOf<List<MailApi.Member>>(emptyList()) }
    val err = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { loadAvailableMembers(all, members) }
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        BackHeader("New team address", onBack = onClose)
        MsField(user.value, { user.value = it.lowercase() }, "Address", "sales", suffix = "@$domain")
        MsField(name.value, { name.value = it }, "Name shown", "Sales team")
        Box {
            val whoName = when (who.value) { "" -> "No one (shared)"; "owner" -> "Me"; else -> members.value.firstOrNull { it.id.toString() == who.value }?.name ?: who.value }
            AcctRow("For", whoName) { Text("Change", Modifier.clickable { picking.value = true }.padding(6.dp), color = F.navy, fontWeight = FontWeight.Bold) }
            DropdownMenu(picking.value, { picking.value = false }) {
                NewAddressSheetMenu(all.any { it.owner == "owner" && !it.personal }, who, picking, members, name, user)
            }
        }
        err.value?.let { Text(it, color = F.red, fontSize = 13.sp) }
        PrimaryButton(if (busy.value) "Adding…" else "Add address", enabled = !busy.value && user.value.isNotBlank()) {
            busy.value = true
            err.value = null
            scope.launch { newAddressSubmit(user, name, who, onDone, err, busy) }
        }
    }
}

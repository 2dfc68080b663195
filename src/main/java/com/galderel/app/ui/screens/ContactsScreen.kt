/*
 * Contacts: tab 0 is the phone book (contactsScreenLoadPhoneBook), tab 1 the CRM people
 * (contactsScreenLoadCrm). A row's badge is its deal stage, or "Missed" for a number with a missed
 * call not yet answered. A tap goes through ContactsScreenRowTapAction: a CRM row with a chat opens
 * the thread, any other row opens the contact sheet. Allowing contacts runs ContactsKtLambda7,
 * which records the grant and calls ContactImport.allow.
 */
package com.galderel.app.ui.screens

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.galderel.app.Ctx
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.PeopleCache
import com.galderel.app.data.Phone
import com.galderel.app.data.PhoneContact
import com.galderel.app.data.ReplyStatus
import com.galderel.app.data.Row4
import com.galderel.app.data.Trigger
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.Card
import com.galderel.app.ui.components.EmptyState
import com.galderel.app.ui.components.GhostButton
import com.galderel.app.ui.components.Pill
import com.galderel.app.ui.components.Segmented
import com.galderel.app.ui.theme.F

/**
 * Whether a contact shows under the search [q]: a checked number (in [selected]) always does,
 * otherwise its name or its digits must contain the query.
 */
internal fun contactsScreenMatch(q: String, selected: MutableState<Set<String>>, name: String, number: String): Boolean {
    // The number is normalized once, so the lookup in selected and the digit search below both use
    // the same key form.
    val key = Phone.normalize(number)
    if (key in selected.value) return true
    val query = q.trim()
    // A blank or all-space query lets every row through.
    if (query.isEmpty()) return true
    // Only the digits of the query are used for the number match, so "555-12" and "555 12" both
    // search for "55512"; a query with no digits, such as "ann", can match only on the name.
    val digits = query.filter { it.isDigit() }
    // The name is searched with the trimmed query as typed, ignoring case; the digits are tried
    // against both the normalized key and the raw number's digits, so a match on either form shows
    // the row.
    return name.contains(query, ignoreCase = true) || (digits.isNotEmpty() && (key.contains(digits) || number.filter { it.isDigit() }.contains(digits)))
}

@Composable
fun ContactsScreen(ctx: Ctx) {
    val context = LocalContext.current
    val tab = remember { mutableIntStateOf(0) }
    val query = remember { mutableStateOf("") }
    // Read once on first composition; after that only the permission launcher's callback changes
    // it.
    val allowed = remember { mutableStateOf(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) }
    // Starts from PeopleCache so rows can show before the loader below runs;
    // contactsScreenLoadPhoneBook is handed this state.
    val phoneBook = remember { mutableStateOf(PeopleCache.phoneBook(context)) }
    val crm = remember { mutableStateOf(PeopleCache.crm(context)) }
    val open = remember { mutableStateOf<Triple<String, String, String?>?>(null) }
    val openChat = remember { mutableStateOf<String?>(null) }
    // The launcher passes the granted flag to ContactsKtLambda7 together with allowed.
    val ask = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { ContactsKtLambda7(context, allowed, 0)(it) }
    // Keyed on allowed, so the phone book is loaded again after the user grants access.
    LaunchedEffect(allowed.value) { contactsScreenLoadPhoneBook(allowed, context, phoneBook) }
    // Runs once per entry into the screen.
    LaunchedEffect(Unit) { contactsScreenLoadCrm(ctx, context, crm) }

    val data = crm.value
    val pipeline = data?.pipeline ?: GalderelApi.CrmPipeline()
    // Deals without a phone are dropped, and the rest are keyed by normalized phone; if two deals
    // share a number, associateBy keeps the later one.
    val deals = data?.deals.orEmpty().filter { !it.phone.isNullOrBlank() }.associateBy { Phone.normalize(it.phone!!) }
    // A number counts as missed only while some MISSED activity for it is neither answered nor
    // replied to.
    val missed = ctx.state.activity.filter { it.trigger == Trigger.MISSED && !it.answered && it.status != ReplyStatus.REPLIED }
        .map { Phone.normalize(it.number) }.toSet()
    fun badge(key: String): Pair<String, Color>? {
        val deal = deals[key]
        return when {
            // An open deal shows its stage, any other status shows itself: "won" in green, for
            // example "lost" in navy.
            deal != null -> Pair(if (deal.status == "open") deal.stage else deal.status, if (deal.status == "won") F.green else F.navy)
            // A deal takes precedence, so a number with both a deal and a missed call shows the
            // deal.
            key in missed -> Pair("Missed", Color(4292617766L))
            else -> null
        }
    }
    // Tab 0 has one row per phone-book entry, carrying the chatId of a deal on the same number so
    // a tap can open that chat.
    val rows: List<Row4> = if (tab.intValue == 0) {
        phoneBook.value.map { c ->
            val key = Phone.normalize(c.number)
            Row4(c.name, c.number, Phone.pretty(c.number), null, badge(key), null, "sms", deals[key]?.chatId, null)
        }
    } else {
        // Tab 1 has one row per deal, including deals without a phone; the name falls back to the
        // phone, then to "—".
        data?.deals.orEmpty().map { d ->
            Row4(d.name ?: d.phone ?: "—", d.phone ?: "", d.title ?: d.phone?.let { Phone.pretty(it) }, null,
                Pair(if (d.status == "open") d.stage else d.status, if (d.status == "won") F.green else F.navy), null, d.channel, d.chatId, d.avatar)
        }
    }
    // Stays empty, so the selected short-cut in contactsScreenMatch never applies here and rows
    // are kept by the query alone.
    val none = remember { mutableStateOf<Set<String>>(emptySet()) }
    val shown = rows.filter { contactsScreenMatch(query.value, none, it.name, it.number) }

    Column(Modifier.fillMaxSize().background(F.surface).padding(horizontal = 16.dp)) {
        // The "+ Add" action in the header routes to "add_contacts".
        BackHeader("Contacts", ctx::back) {
            TextButton({ ctx.go("add_contacts") }) { Text("+ Add") }
        }
        Segmented(listOf("Phone", "Customers"), tab.intValue, { tab.intValue = it })
        OutlinedTextField(query.value, { query.value = it }, Modifier.fillMaxWidth().padding(vertical = 8.dp),
            placeholder = { BulkLambda.INSTANCE() }, singleLine = true)
        // The permission card shows only on the phone tab, and only until access is granted.
        if (tab.intValue == 0 && !allowed.value) {
            Card(Modifier.fillMaxWidth()) {
                Text("Allow contacts to see your customers here.", color = F.ink)
                GhostButton("Allow contacts", { ask.launch(Manifest.permission.READ_CONTACTS) })
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton({ ctx.go("new_list") }) { Text("New list") }
            TextButton({ ctx.openCampaign() }) { Text("Bulk SMS") }
        }
        // On the phone tab without access the card above stands in for the empty state, so both
        // are never shown together.
        if (shown.isEmpty() && (tab.intValue == 1 || allowed.value)) EmptyState("No contacts", "Nobody matches yet.")
        LazyColumn(Modifier.fillMaxSize()) {
            // Each tap builds a ContactsScreenRowTapAction with the tab and both sheet states,
            // which decides between the chat and the contact sheet.
            items(shown) { r ->
                Row(
                    Modifier.fillMaxWidth().clickable(onClick = ContactsScreenRowTapAction(r, ctx, tab, open, openChat)).padding(vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f)) {
                        // A blank name shows the number instead.
                        Text(r.name.ifBlank { r.number }, color = F.ink, fontWeight = FontWeight.SemiBold, maxLines = 1)
                        r.sub?.let { Text(it, color = r.subColor ?: F.muted, fontSize = 12.sp) }
                    }
                    r.tag?.let { (text, color) -> Pill(text, color.copy(alpha = 0.12f), color) }
                }
            }
            // Trailing space so the last row is not flush with the bottom edge.
            item { Spacer(Modifier.height(24.dp)) }
        }
    }
    // The sheet is shown whenever open holds a person; its third element is not read here.
    open.value?.let { (name, number, _) ->
        val close = { open.value = null; openChat.value = null }
        val chat = openChat.value
        // With a chat, Message opens its thread; otherwise the phone's SMS app, to the number.
        PersonSheet(name, number, close) {
            // Without a chat, the sheet closes before the SMS app is started, so it is not left
            // open behind it.
            if (chat != null) CrmLambda0(chat, open, name, ctx, 10)()
            else { close(); context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$number"))) }
        }
    }
}

/** A person of the phone book or the CRM: name and number, a call, and [onChat] to write to them. */
@Composable
fun PersonSheet(name: String, number: String, onClose: () -> Unit, onChat: () -> Unit) {
    val context = LocalContext.current
    // Tapping outside the dialog goes through onClose, the same as the Close button.
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text(name.ifBlank { Phone.pretty(number) }) },
        text = {
            Column {
                Text(Phone.pretty(number), color = F.muted)
                // Call closes the sheet first, then hands the number to the dialer with
                // ACTION_DIAL.
                TextButton({ onClose(); context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))) }) { Text("Call") }
            }
        },
        confirmButton = { TextButton(onChat) { Text("Message") } },
        dismissButton = { ReplyContactsCloseButton(onClose) },
    )
}

/*
 * Shows a dialog that picks reply recipients from the address book or from typed numbers and hands
 * back the chosen numbers. The allowed flag controls two things: whether the consent body or the
 * list is shown, and whether the contacts load runs. Granting the permission flips allowed, the
 * effect reads the book on the IO dispatcher, and recomposition rebuilds the merged, deduplicated
 * and filtered list. Row taps toggle normalized numbers in picked, and confirming passes that set
 * out as a list.
 */
package com.galderel.app.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.galderel.app.data.Contacts
import com.galderel.app.data.Phone
import com.galderel.app.data.PhoneContact
import com.galderel.app.ui.theme.Ink
import com.galderel.app.ui.theme.Muted
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Picker for reply recipients from the address book. Asks for the contacts
// permission behind a consent step first, then lets the user pick contacts or
// type a number, and returns the picked normalized numbers.
@Composable
fun ReplyContacts(
    title: String,
    existing: List<String>,
    done: (List<String>) -> Unit,
    close: () -> Unit,
) {
    val context = LocalContext.current
    // The permission is checked once, synchronously, so if it was granted earlier the list shows
    // at once and the load starts on first composition.
    var allowed by remember { mutableStateOf(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        // The callback ignores the boolean it receives and checks the permission again; changing
        // allowed restarts the LaunchedEffect keyed on it.
        allowed = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
    }
    // The book stays empty until the load finishes, so until then only picked numbers and the
    // typed entry can appear.
    var book by remember { mutableStateOf<List<PhoneContact>>(emptyList()) }
    // The address book is read only once the permission is granted. A reply may
    // also go to a number that isn't a contact, so the list is the contacts, the
    // picked numbers and the typed number, then filtered by the query
    LaunchedEffect(allowed) { if (allowed) book = withContext(Dispatchers.IO) { Contacts.all(context) } }
    var query by remember { mutableStateOf("") }
    // Seeded from existing only once, because remember has no key, so later changes to existing
    // are ignored while the dialog stays composed. Being a set of normalized numbers, duplicates
    // in existing collapse into one entry.
    val picked = remember { mutableStateOf(existing.map(Phone::normalize).toSet()) }
    // Picked numbers and the typed query get a blank name. The book comes first, so for the same
    // number distinctBy keeps the named contact and drops the nameless copy.
    val people = book + picked.value.map { PhoneContact("", it) } + if (Phone.isReplyable(query)) listOf(PhoneContact("", query)) else emptyList()
    // With a blank query everything is shown. Otherwise a row matches on its name, ignoring case,
    // or, only when the query holds a digit, on its normalized number containing the normalized
    // query. Text like "ann" therefore never matches numbers.
    val contacts = people.distinctBy { Phone.normalize(it.number) }
        .filter { query.isBlank() || it.name.contains(query, true) || (query.any(Char::isDigit) && Phone.normalize(it.number).contains(Phone.normalize(query))) }
    AlertDialog(
        onDismissRequest = close,
        confirmButton = { TextButton(onClick = { done(picked.value.toList()) }) { T("Add") } },
        dismissButton = { TextButton(onClick = close) { T("Cancel", Muted) } },
        title = { T(title, Ink, FontWeight.Bold, 17.sp) },
        text = {
            Column(Modifier.heightIn(max = 360.dp), verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                if (!allowed) {
                    FeliTip("Send a message or reply to people on your contacts, and find Galderel users by their phone number.", BulbGlow, "contacts", Ink)
                    Button({ launcher.launch(Manifest.permission.READ_CONTACTS) }, colors = ButtonDefaults.buttonColors(containerColor = PillSelected), modifier = Modifier.fillMaxWidth()) { T("Allow access to contacts", Ink, size = 13.5.sp) }
                } else {
                    OutlinedTextField(query, { query = it }, singleLine = true,
                        placeholder = { T("Type a number or a name", Muted) }, modifier = Modifier.fillMaxWidth(), colors = FieldColors())
                    LazyColumn(contentPadding = PaddingValues(horizontal = 8.dp)) {
                        // Shown when nothing matches the query, or when the book and picked are
                        // empty and the query is not replyable.
                        if (contacts.isEmpty()) item { T("No contacts", Muted, modifier = Modifier.fillMaxWidth().padding(top = 24.dp)) }
                        // distinctBy on the same normalized number keeps these keys unique, and
                        // LazyColumn requires unique keys.
                        items(contacts, key = { Phone.normalize(it.number) }) { contact ->
                            val key = Phone.normalize(contact.number)
                            // add returns false for a number that is already picked, which then
                            // removes it. Assigning a new set, instead of changing the old one in
                            // place, is what makes the state notify and recompose.
                            Column(Modifier.fillMaxWidth().clickable { picked.value = picked.value.toMutableSet().also { if (!it.add(key)) it.remove(key) } }) {
                                Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                                    // Nameless entries, meaning picked or typed numbers, use the
                                    // number as their label.
                                    MailInitials(contact.name.ifBlank { contact.number }, 40)
                                    Spacer(Modifier.width(10.dp))
                                    Column(Modifier.weight(1f)) {
                                        T(contact.name.ifBlank { contact.number }, Ink, FontWeight.Medium, 14.sp)
                                        // The number is shown as a second line only when the name
                                        // is the label, so it never appears twice.
                                        if (contact.name.isNotBlank()) T(contact.number, Muted, size = 11.5.sp)
                                    }
                                    if (key in picked.value) T("✓", Color(0xFF3DDC97), FontWeight.Bold)
                                }
                                HorizontalDivider(color = RowLine)
                            }
                        }
                    }
                }
            }
        },
    )
}

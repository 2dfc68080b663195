/*
 * Renders the body of the customer details bottom sheet for one chat: a header with an avatar,
 * editable name and phone fields, a note about the AI, and a save button. All state is passed in
 * by the caller. The text fields write each keystroke straight into the caller's name and phone
 * holders. The save button reads those holders, calls GalderelApi.chatCustomer on the given scope,
 * and then reports the result back through phoneSheet, toast, tick and error. The saving holder
 * only changes the button label while the request runs.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galderel.app.data.ChatInfo
import com.galderel.app.data.GalderelApi
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.theme.F

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// ───────────────────────── customer details sheet ─────────────────────────
// Content of the ModalBottomSheet opened from the thread screen.
@Composable
internal fun ColumnScope.CustomerSheet(
    scope: CoroutineScope,
    id: String,
    chat: ChatInfo,
    name: MutableState<String>,
    current: String,
    ch: Channel,
    phone: MutableState<String>,
    aiOn: Boolean,
    saving: MutableState<Boolean>,
    phoneSheet: MutableState<Boolean>,
    toast: MutableState<String?>,
    tick: MutableIntState,
    error: MutableState<String?>,
) {
    Column(Modifier.padding(start = 20.dp, end = 20.dp, bottom = 28.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The avatar reads the edited name, so it updates as the user types. When the field is
            // blank or only spaces, it falls back to current, so the header never shows an empty
            // name.
            Avatar((name.value.ifBlank { current }), chat.avatar, chat.channel, 56.dp)
            Column(Modifier.padding(start = 14.dp).weight(1f)) {
                Text("Customer details", fontWeight = FontWeight.ExtraBold, fontSize = 19.sp, color = F.ink)
                Text("${ch.label} customer", fontSize = 13.sp, color = F.muted)
            }
        }
        HorizontalDivider(Modifier.padding(vertical = 16.dp), color = F.line)
        // Edits change only the caller's state. Nothing reaches the server until Save is pressed,
        // so closing the sheet leaves the unsaved text in name.
        OutlinedTextField(value = name.value, onValueChange = { name.value = it }, modifier = Modifier.fillMaxWidth(), singleLine = true,
            label = { Text("Name") },
            placeholder = { Text("Customer name") },
            leadingIcon = { Icon(Icons.Default.Person, contentDescription = null) },
            supportingText = { Text("The name you'll see for this customer.", fontSize = 12.sp) },
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words),
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = F.navy, cursorColor = F.navy, unfocusedBorderColor = F.line, focusedLabelColor = F.navy))
        Spacer(Modifier.height(6.dp))
        OutlinedTextField(value = phone.value, onValueChange = { phone.value = it }, modifier = Modifier.fillMaxWidth(), singleLine = true,
            label = { Text("Phone number") },
            placeholder = { Text("Add a phone number (optional)", fontSize = 13.sp) },
            leadingIcon = { Icon(Icons.Default.Phone, contentDescription = null) },
            trailingIcon = {
                if (phone.value.isNotEmpty()) {
                    // The clear button appears only while the field has text. Clearing it sets the
                    // phone to "", and that empty value is what Save sends.
                    IconButton(onClick = { phone.value = "" }) {
                        Icon(Icons.Default.Close, contentDescription = "Clear")
                    }
                }
            },
            supportingText = { Text("Include the country code.", fontSize = 12.sp) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = F.navy, cursorColor = F.navy, unfocusedBorderColor = F.line, focusedLabelColor = F.navy))
        Row(Modifier.padding(top = 10.dp).fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(F.tint).padding(12.dp),
            verticalAlignment = Alignment.Top) {
            Text("🤖", fontSize = 16.sp)
            // Only the wording depends on aiOn. This sheet does not save anything on the AI's
            // behalf.
            val helper = if (aiOn) "The AI is replying here. When the customer sends a phone number, it saves it for you."
                         else "When the AI is replying, it saves a phone number the customer sends."
            Text(helper, fontSize = 12.5.sp, color = F.ink, modifier = Modifier.padding(start = 10.dp), lineHeight = 17.sp)
        }
        Spacer(Modifier.height(18.dp))
        // The label switches to "Saving…" from the click until the coroutine resets saving,
        // whether the request succeeds or fails.
        PrimaryButton(if (saving.value) "Saving…" else "Save details", onClick = {
            saving.value = true
            scope.launch {
                // Sends the current field values exactly as typed, including an empty phone or a
                // blank name. No trimming or checking happens here.
                val res = GalderelApi.chatCustomer(id, name.value, phone.value)
                // On success the sheet flag is cleared, a toast is set, and tick is bumped. For
                // example, tick goes from 3 to 4, so anything that reads tick sees a new value.
                if (res.isSuccess) {
                    phoneSheet.value = false
                    // This line runs only after isSuccess. A blank server message gives "✓
                    // Customer details saved", and a message such as "Updated" gives "✓ Updated".
                    toast.value = "✓ " + res.getOrNull()!!.message.ifBlank { "Customer details saved" }
                    tick.intValue += 1
                }
                // This is checked separately from the success branch. A successful result has no
                // exception, so error is set only on failure, and then to the exception's message,
                // which may be null.
                res.exceptionOrNull()?.let { error.value = it.message }
                // Reset last, after either outcome, so the button goes back to "Save details" once
                // the request has finished.
                saving.value = false
            }
        })
    }
}

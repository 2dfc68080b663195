/*
 * Saves the sender as a contact, then marks it saved and shows the result message.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi

private suspend fun saveSenderContact(
    addr: String, mail: MailApi.Email,
    onToast: (String) -> Unit, saved: MutableState<Boolean>
) {
    MailApi.saveContact(
        addr, mail.from_name ?: (mail.sender_identity?.name ?: "")
    ).onSuccess { saved.value = true; onToast(it) }
        .onFailure { onToast(it.message ?: "Couldn't save.") }
}

/*
 * Saves the sender as a contact, then marks it saved and shows the result message.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi

internal suspend fun saveSenderContact(
    addr: String, mail: MailApi.Email,
    onToast: (String) -> Unit, saved: MutableState<Boolean>
) {
    MailApi.saveContact(
        mail.from_name ?: (mail.sender_identity?.name ?: ""), addr
    ).onSuccess { saved.value = true; onToast(it) }
        .onFailure { onToast(it.message ?: "Couldn't save.") }
}

/*
 * Unblocks a sender and updates the cached info on success, showing a toast for either outcome.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi

internal suspend fun unblockSender(
    box: String, addr: String,
    onToast: (String) -> Unit, info: MutableState<MailApi.SenderInfo?>
) {
    MailApi.unblock(box, addr)
        .onSuccess {
            // Keeps the rest of the info and marks the sender unblocked; a null info stays null.
            info.value = info.value?.let { s -> s.copy(blocked = false) }
            onToast(it)
        }
        .onFailure { onToast(it.message ?: "Couldn't unblock.") }
}

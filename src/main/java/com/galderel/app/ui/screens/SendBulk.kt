/*
 * Sends the trimmed message text, the recipients and the optional sendAt time to the server. busy
 * is cleared on both success and failure, and status carries any error text.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.galderel.app.Ctx
import com.galderel.app.data.BackendNotConfigured
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.GalderelApi.BulkSend

/** Fire the server-side broadcast, then open the history on success. */
suspend fun sendBulk(
    recipients: List<GalderelApi.Recipient>,
    msg: MutableState<TextFieldValue>,
    sendAt: MutableState<Long?>,
    ctx: Ctx,
    openHistory: () -> Unit,
    status: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    GalderelApi.bulkSend(
        BulkSend(msg.value.text.trim(), recipients, sendAt.value)
    ).onSuccess {
        ctx.vm.update { s ->
            // The new broadcast goes first and any older entry with the same id is dropped, so an
            // id is never listed twice.
            s.copy(broadcasts = listOf(it) + s.broadcasts.filterNot { b -> b.id == it.id })
        }
        status.value = null
        busy.value = false
        openHistory()
    }.onFailure {
        // BackendNotConfigured gets a fixed hint, and other failures show the exception message,
        // which may be null.
        status.value = if (it is BackendNotConfigured) "Bulk SMS needs the Galderel server." else it.message
        busy.value = false
    }
}

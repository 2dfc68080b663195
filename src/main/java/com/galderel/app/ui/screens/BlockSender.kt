/*
 * Blocks a sender address through MailApi, then marks the shared sender info blocked and notifies
 * the caller; failures only show a toast.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi

internal suspend fun blockSender(
    box: String,
    addr: String,
    onToast: (String) -> Unit,
    onBlocked: () -> Unit,
    info: MutableState<MailApi.SenderInfo?>
) {
    MailApi.block(box, addr).onSuccess { msg ->
        val current = info.value ?: MailApi.SenderInfo(count = 0, blocked = false)
        info.value = MailApi.SenderInfo(count = current.count, blocked = true)
        onToast(msg)
        onBlocked()
    }.onFailure { onToast(it.message ?: "Couldn't block.") }
}

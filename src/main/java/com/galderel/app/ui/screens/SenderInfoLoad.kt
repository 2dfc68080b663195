/*
 * Loads sender info for a mailbox address and stores it only on success.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi

internal suspend fun senderInfoLoad(
    box: String, addr: String, info: MutableState<MailApi.SenderInfo?>
) {
    MailApi.sender(box, addr).onSuccess { info.value = it }
}

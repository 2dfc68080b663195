/*
 * Sends a pre-scan request for one message id, using the thread's mailbox id.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.MailApi
import com.galderel.app.data.MailApi.Thread

// Asks the server to pre-scan one message. Fire-and-forget: the result is ignored.
internal suspend fun prescanEmail(thread: Thread, id: String) {
    MailApi.prescanEmail(thread.mailbox_id, id)
}

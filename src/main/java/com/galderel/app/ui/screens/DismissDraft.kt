/*
 * Asks MailApi to dismiss the drafted email within the thread's mailbox.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.MailApi
import com.galderel.app.data.idText
import com.galderel.app.data.MailApi.Email
import com.galderel.app.data.MailApi.Thread

suspend fun dismissDraft(thread: Thread, drafted: Email) {
    MailApi.dismissDraft(thread.mailbox_id, drafted.idText)
}

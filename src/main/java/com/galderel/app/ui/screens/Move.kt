/*
 * Moves one email to the destination given by to, then reports the outcome through the toast and
 * onGone callbacks.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.MailApi
import com.galderel.app.data.idText
import com.galderel.app.data.MailApi.Email
import com.galderel.app.data.MailApi.Thread
import com.galderel.app.data.MailCache

suspend fun move(
    thread: Thread,
    email: Email,
    to: String,
    onToast: (String) -> Unit,
    msg: String,
    tk: String,
    onGone: () -> Unit,
) {
    val r = MailApi.move(thread.mailbox_id, email.idText, to)
    if (r.isSuccess) {
        onToast(msg)
        // The cached entry under tk is removed before onGone runs.
        MailCache.threads.remove(tk)
        onGone()
    }
    r.exceptionOrNull()?.let { onToast(it.message ?: "Couldn't do that. Try again.") }
}

/*
 * Fetches a thread's messages and publishes them through state holders that the caller owns. A
 * success fills emails, stores the list in MailCache under tk and then calls onRead.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi
import com.galderel.app.data.MailApi.Email
import com.galderel.app.data.MailApi.Thread
import com.galderel.app.data.MailCache

// Loads the thread's messages, caches them per thread key and reports the thread as
// read. An error is only shown when nothing has been loaded yet.
internal suspend fun loadThread(
    thread: Thread,
    folder: String,
    tk: String,
    onRead: () -> Unit,
    emails: MutableState<List<Email>?>,
    err: MutableState<String?>,
) {
    val r = MailApi.thread(thread.mailbox_id, thread.thread_key, folder, false)
    // emails is set before onRead runs, so the list is already visible when the read callback
    // fires.
    r.onSuccess { emails.value = it; MailCache.threads[tk] = it; onRead() }
    // When the failure carries no message, a fixed fallback string is shown instead.
    r.onFailure { if (emails.value == null) err.value = it.message ?: "Couldn't open this email." }
}

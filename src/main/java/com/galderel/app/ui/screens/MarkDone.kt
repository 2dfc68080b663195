/*
 * Marks the whole thread done by its key. A success shows the server's reply as a toast, and
 * onGone runs only in the "needs" folder.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.MailApi
import com.galderel.app.data.MailApi.Thread

// Mark the thread done. In the "needs" folder the thread then leaves the view.
internal suspend fun markDone(
    thread: Thread,
    onToast: (String) -> Unit,
    folder: String,
    onGone: () -> Unit,
) {
    // A blank server reply falls back to "Done", and a failure without a message shows a generic
    // toast.
    MailApi.needsDone(thread.mailbox_id, thread.thread_key, false)
        .onSuccess { onToast(it.orEmpty().ifBlank { "Done" }); if (folder == "needs") onGone() }
        .onFailure { onToast(it.message ?: "Couldn't do that.") }
}

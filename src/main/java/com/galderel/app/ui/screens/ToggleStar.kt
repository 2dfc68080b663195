/*
 * The star change is optimistic: a success does nothing here, so starred should already hold on.
 * Only a failure sets both the local state and onStar back to !on and shows a toast.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi
import com.galderel.app.data.idText
import com.galderel.app.data.MailApi.Email
import com.galderel.app.data.MailApi.Thread

// Star the thread's last message. Revert on failure.
internal suspend fun toggleStar(
    thread: Thread,
    last: Email,
    on: Boolean,
    onStar: (Boolean) -> Unit,
    onToast: (String) -> Unit,
    starred: MutableState<Boolean>,
) {
    MailApi.star(thread.mailbox_id, last.idText, on)
        .onFailure { starred.value = !on; onStar(!on); onToast(it.message ?: "Couldn't star it.") }
}

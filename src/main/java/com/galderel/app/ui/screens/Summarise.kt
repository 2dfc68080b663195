/*
 * Loads a summary for one email into a Compose state. On failure it resets that state to null and
 * shows the error as a toast.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi
import com.galderel.app.data.idText
import com.galderel.app.data.MailApi.Email
import com.galderel.app.data.MailApi.Thread

public suspend fun summarise( thread: Thread, email: Email, summary: MutableState<String?>, onToast: (String) -> Unit) {
    val r = MailApi.summary(thread.mailbox_id, email.idText)
    if (r.isSuccess) summary.value = r.getOrNull()
    r.exceptionOrNull()?.let { summary.value = null; onToast(it.message ?: "Couldn't summarise it. Try again.") }
}

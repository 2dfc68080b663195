/*
 * Asks MailApi to unsubscribe from an email's sender and acts on the result. It may just confirm,
 * open a prefilled draft, or open a web page. A failed request shows the error text as a toast.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.galderel.app.data.MailApi
import com.galderel.app.data.idText
import com.galderel.app.data.MailApi.Email
import com.galderel.app.data.MailApi.Thread

public suspend fun unsub( thread: Thread, email: Email, onToast: (String) -> Unit, onCompose: (Draft) -> Unit, context: Context) {
    val r = MailApi.unsubscribe(thread.mailbox_id, email.idText)
    if (r.isSuccess) {
        val u = r.getOrThrow()
        // The checks run in order: done wins over mailto, and mailto wins over open.
        if (u.done == true) {
            onToast(if (!u.message.isNullOrBlank()) u.message else "You're unsubscribed.")
        } else if (u.mailto != null) {
            // Fills the draft from the server's mailto fields so the user only needs to send it.
            onCompose(Draft(thread.mailbox_id, u.mailto.to, subject = u.mailto.subject, text = u.mailto.body, title = "Unsubscribe"))
            onToast("Tap Send to unsubscribe")
        } else if (u.open != null) {
            // A failure to open the page is ignored silently.
            runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(u.open))) }
                .onSuccess { onToast("Finish on their page") }
        } else {
            // Nothing usable came back, so the server's message is shown, or a fallback if it is
            // blank.
            onToast(if (!u.message.isNullOrBlank()) u.message else "Couldn't unsubscribe.")
        }
    }
    r.exceptionOrNull()?.let { onToast(it.message ?: "Couldn't unsubscribe.") }
}

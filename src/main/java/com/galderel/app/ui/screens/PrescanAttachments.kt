package com.galderel.app.ui.screens

import com.galderel.app.data.MailApi.Email
import com.galderel.app.data.idText
import com.galderel.app.data.MailApi.Thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Walk a message list once; any message carrying an attachment gets pre-scanned
// once per distinct id.
internal fun prescanAttachments(emails: List<Email>?, scope: kotlinx.coroutines.CoroutineScope, thread: Thread) {
    (emails ?: emptyList()).filter { it.attachments.isNotEmpty() }.map { it.idText }.distinct()
        .forEach { id -> scope.launch { prescanEmail(thread, id) } }
}

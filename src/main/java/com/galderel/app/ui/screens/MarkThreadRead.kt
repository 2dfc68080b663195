package com.galderel.app.ui.screens

// Marks a thread read or unread.
internal suspend fun markThreadRead(t: com.galderel.app.data.MailApi.Thread, toRead: Boolean) = com.galderel.app.data.MailApi.markRead(t.mailbox_id, t.id, toRead)

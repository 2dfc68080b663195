/*
 * Asks MailApi to star or unstar a thread, using its mailbox id and thread id.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.MailApi
import com.galderel.app.data.MailApi.Thread

suspend fun setThreadStarred(thread: Thread, on: Boolean): Result<Unit> =
    MailApi.star(thread.mailbox_id, thread.id, on)

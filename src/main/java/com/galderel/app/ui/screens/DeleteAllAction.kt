/*
 * Supplies the per-thread call for bulk deletion, picking delete or trash for each thread and
 * returning the move's Result unchanged.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.MailApi

// Each thread is deleted through its own mailbox's id.
internal class DeleteAllAction(private val forever: Boolean) : suspend (MailApi.Thread) -> Result<Unit> {
    override suspend fun invoke(it: MailApi.Thread): Result<Unit> {
        val boxId = it.mailbox_id
        // Only "fl:" mailboxes are deleted outright, and only when asked to;
        // everything else goes to the trash.
        val action = if (boxId.startsWith("fl:") && forever) "delete" else "trash"
        return MailApi.move(boxId, it.id, action)
    }
}

/*
 * Calls the unblock endpoint and keeps the shared blocked list in step with the outcome.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.galderel.app.data.MailApi

/** Unblock a sender for a mailbox, drop it from the list and report the result. */
suspend fun unblockMailbox(
    box: MailApi.Box,
    blocked: MailApi.Blocked,
    blockedList: SnapshotStateList<Pair<MailApi.Box, MailApi.Blocked>>,
    onToast: (String) -> Unit,
) {
    // The entry is removed only on success, matched by equality with the pair box to blocked, and
    // the server's message is shown as the toast.
    MailApi.unblock(box.id, blocked.addr).onSuccess { echoed ->
        blockedList.remove(box to blocked)
        onToast(echoed)
    }.onFailure { onToast(it.message ?: "Couldn't unblock.") }
}

/*
 * Fetches each box's blocked list in turn and flattens the results into box–entry pairs in a
 * shared list.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galderel.app.data.MailApi
import com.galderel.app.data.MailApi.Blocked
import com.galderel.app.data.MailApi.Box

suspend fun loadAccountsBlocked(all: List<Box>, blocked: SnapshotStateList<Pair<Box, Blocked>>, blkLoaded: MutableState<Boolean>) {
    // a box whose blocked list fails to load counts as having none
    val pairs = all.map { box ->
        box to MailApi.blocked(box.id).getOrDefault(emptyList<Blocked>())
    }.flatMap { pair ->
        val (first, second) = pair
        // For example, box A with [x, y] and box B failing gives [(A, x), (A, y)].
        second.map { next ->
            first to next
        }
    }
    // The list is replaced only after every fetch has finished, and blkLoaded is set last.
    blocked.clear()
    blocked.addAll(pairs)
    blkLoaded.value = true
}

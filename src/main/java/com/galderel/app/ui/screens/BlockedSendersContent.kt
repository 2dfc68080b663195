/*
 * Draws from a loaded flag and a snapshot list of box and sender pairs shared with the caller, so
 * changing either one recomposes the list. Unblocking is optimistic: the row leaves the list at
 * once, and the persist callback then runs in the caller's coroutine scope without waiting on the
 * UI.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.galderel.app.data.MailApi.Blocked
import com.galderel.app.data.MailApi.Box as MailBox
import com.galderel.app.ui.components.SkeletonRows
import com.galderel.app.ui.theme.F

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Blocked senders list: skeleton rows until loaded, then one row per sender with the box it is blocked for. */
class BlockedSendersContent(
    private val loaded: MutableState<Boolean>,
    private val senders: SnapshotStateList<Pair<MailBox, Blocked>>,
    private val scope: CoroutineScope,
    private val persist: suspend (MailBox, Blocked) -> Unit
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        if (!loaded.value) {
            SkeletonRows(2)
        } else if (senders.isEmpty()) {
            Text("No blocked senders.", color = F.muted, fontSize = 13.sp)
        }
        for ((box, sender) in senders) {
            // Date takes created as epoch milliseconds, and a value of zero or less drops the date
            // suffix entirely.
            val since = if (sender.created > 0L)
                " · " + SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(Date(sender.created))
            else ""
            // The subtitle joins the box address with the optional " · date" part, formatted as
            // day, short month and year in the device locale.
            AcctRow(sender.addr, "Blocked for ${box.address}$since") {
                Text("Unblock", color = F.navy, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                    modifier = Modifier.clickable {
                        // The row disappears before persisting starts, so the UI updates even
                        // while the write is still pending.
                        senders.remove(box to sender)
                        scope.launch { persist(box, sender) }
                    })
            }
        }
    }
}

/*
 * Runs a manual mail check over a chosen set of boxes and folds the sync results into one counter
 * and one error. It then refreshes the shared box and thread states and clears the checking flag.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi
import kotlinx.coroutines.CoroutineScope

// Syncs every in-scope box that isn't marked `fl`, reloads the boxes and the
// thread list, then reports the last sync error or how much new mail came in.
internal class CheckAction(
    private val inScope: List<MailApi.Box>,
    private val boxes: MutableState<List<MailApi.Box>>,
    private val box: MutableState<String>,
    private val err: MutableState<String?>,
    private val query: String,
    private val loading: MutableState<Boolean>,
    private val lane: MutableState<String>,
    private val search: MutableState<String>,
    private val offset: MutableState<MailApi.Page?>,
    private val scope: CoroutineScope,
    private val flash: MutableState<String?>,
    private val checking: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        var added = 0
        var lastErr: String? = null
        // Boxes whose fl is true are never synced.
        val ids = inScope.filterNot { it.fl }.map { it.id }
        // Syncs run one at a time. Each success adds its count to added. Each failure overwrites
        // lastErr, so only the latest message is kept, and a failure with a null message leaves no
        // error to show.
        ids.forEach { id ->
            MailApi.sync(id).onSuccess { added += it }
                .onFailure { lastErr = it.message }
        }
        loadBoxes(boxes, box, err)
        loadThreads(query, boxes, loading, box, lane, search, offset, err, scope, false)
        // An error wins over any count. Two syncs returning 1 and 0 give "1 new email", and a
        // total of 3 gives "3 new emails".
        val msg = when {
            lastErr != null -> lastErr
            added > 0 -> "$added new email" + (if (added == 1) "" else "s")
            else -> "Up to date"
        }
        flash.value = msg
        // The flag is cleared only after both reloads and the message are done.
        checking.value = false
    }
}

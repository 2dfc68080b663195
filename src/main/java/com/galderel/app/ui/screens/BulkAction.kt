/*
 * Holds the thread list, the per-thread call and the screen's shared states for a single bulk run.
 * Calling it waits on every call, posts a result message, then reloads the boxes and the thread
 * list.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi
import kotlinx.coroutines.CoroutineScope

// Runs the same server call for every thread, reports how many of them
// failed, then reloads the boxes and the thread list from the start.
internal class BulkAction(
    private val threads: List<MailApi.Thread>,
    private val label: String,
    private val call: suspend (MailApi.Thread) -> Result<Unit>,
    private val flash: MutableState<String?>,
    private val boxes: MutableState<List<MailApi.Box>>,
    private val box: MutableState<String>,
    private val err: MutableState<String?>,
    private val query: String,
    private val loading: MutableState<Boolean>,
    private val lane: MutableState<String>,
    private val search: MutableState<String>,
    private val offset: MutableState<MailApi.Page?>,
    private val scope: CoroutineScope,
) {
    suspend operator fun invoke() {
        var done = 0
        // The calls run one after another, each awaited before the next. Only the returned Result
        // counts, so a failure is tallied and never stops the loop.
        threads.forEach { t -> if (call(t).isSuccess) done++ }
        // With 5 threads and 3 successes, this reads "Couldn't do that for 2". An empty list gives
        // 0 == 0, so the label is shown.
        val msg = if (done == threads.size) label else "Couldn't do that for ${threads.size - done}. Try again."
        flash.value = msg
        loadBoxes(boxes, box, err)
        // Boxes are reloaded first, then threads with the final flag set to true, where
        // CheckAction passes false.
        loadThreads(query, boxes, loading, box, lane, search, offset, err, scope, true)
    }
}

/*
 * Scrolls a chat list to its last item, and remembers in shownCount how many messages were last
 * shown.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState

suspend fun scrollToLatest(msgs: List<*>, listState: LazyListState, shownCount: MutableIntState) {
    if (msgs.isEmpty()) return
    // The index comes from the laid-out item count, not msgs.size; coerceAtLeast(1) yields 0
    // rather than -1 when nothing is laid out.
    val lastIndex = listState.layoutInfo.totalItemsCount.coerceAtLeast(1) - 1
    if (shownCount.intValue < 0) {
        listState.scrollToItem(lastIndex)   // first open → jump to latest
    } else if (msgs.size > shownCount.intValue) {
        listState.animateScrollToItem(lastIndex) // new message → animate to bottom
    }
    shownCount.intValue = msgs.size
}

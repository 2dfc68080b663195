/*
 * Scrolls a chat list to its last item, and remembers in shownCount how many messages were last
 * shown.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState

suspend fun scrollToLatest(msgs: List<*>, listState: LazyListState, shownCount: MutableIntState) {
    if (msgs.isEmpty()) return
    // The index comes from msgs.size, not the laid-out item count, which may lag behind msgs
    // before layout catches up.
    val lastIndex = msgs.size - 1
    if (shownCount.intValue < 0) {
        listState.scrollToItem(lastIndex)   // first open → jump to latest
    } else if (msgs.size > shownCount.intValue) {
        listState.animateScrollToItem(lastIndex) // new message → animate to bottom
    }
    shownCount.intValue = msgs.size
}

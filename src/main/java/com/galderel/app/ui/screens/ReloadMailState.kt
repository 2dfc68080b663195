/*
 * Refreshes the mail screen state in two steps. It reloads the mailbox list and the current box,
 * then reloads the thread list with the same shared states.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi
import kotlinx.coroutines.CoroutineScope

suspend fun reloadMailState(
    key: String,
    boxes: MutableState<List<MailApi.Box>>,
    box: MutableState<String>,
    error: MutableState<String?>,
    loading: MutableState<Boolean>,
    folder: MutableState<String>,
    q: MutableState<String>,
    page: MutableState<MailApi.Page?>,
    scope: CoroutineScope,
) {
    // Runs first, so loadThreads reads the refreshed boxes and the refreshed selection.
    loadBoxes(boxes, box, error)
    // Thread list right behind the mailbox list.
    loadThreads(key, boxes, loading, box, folder, q, page, error, scope, false)
}

/*
 * Does the same two-step refresh as reloadMailState: the mailboxes and selection first, then the
 * threads for the current key, folder, query and page.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi
import kotlinx.coroutines.CoroutineScope

suspend fun reloadMailStateAlt(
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
    // Must finish before the thread load, because that load reads boxes and box.
    loadBoxes(boxes, box, error)
    loadThreads(key, boxes, loading, box, folder, q, page, error, scope, false)
}

/*
 * Runs a one-time server search for older mail that matches the typed query. It reloads the thread
 * list only if something was added, and sets searchingBox around that work.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi.Box as MailBox
import com.galderel.app.data.MailApi
import com.galderel.app.data.MailCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun searchOlderAfterTyping(
    imapHere: Boolean,
    key: String,
    q: MutableState<String>,
    folder: MutableState<String>,
    searchingBox: MutableState<Boolean>,
    box: MutableState<String>,
    boxes: MutableState<List<MailBox>>,
    loading: MutableState<Boolean>,
    page: MutableState<MailApi.Page?>,
    error: MutableState<String?>,
    scope: CoroutineScope
) {
    // A key already marked in olderDone returns here, so each key searches at most once.
    if (q.value.isBlank() || !imapHere || (folder.value != "inbox" && folder.value != "sent") || MailCache.olderDone[key] == true) return
    // Wait for typing to settle before searching the server
    delay(900)
    // If the coroutine is cancelled during the delay, nothing below runs and olderDone stays
    // unset.
    searchingBox.value = true
    // A failed result counts as 0 added, so no reload follows.
    val added = MailApi.older(box.value, folder.value, q.value).getOrNull()?.first ?: 0
    // Marked even after a failure or zero results, so this key is never searched again.
    MailCache.olderDone[key] = true
    if (added > 0) loadThreads(key, boxes, loading, box, folder, q, page, error, scope, refresh = true)
    searchingBox.value = false
}

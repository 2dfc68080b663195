/*
 * Records the chosen box and folder in MailState and shows the cached page for key at once. It
 * then loads threads without refresh, pausing first while a query is present.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi.Box as MailBox
import com.galderel.app.data.MailApi
import com.galderel.app.data.MailCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun selectFolderAndReload(
    key: String,
    box: MutableState<String>,
    folder: MutableState<String>,
    page: MutableState<MailApi.Page?>,
    q: MutableState<String>,
    boxes: MutableState<List<MailBox>>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    scope: CoroutineScope
) {
    MailState.box = box.value
    MailState.folder = folder.value
    // Replaces the shown page with the cache for key, which may be null, before any loading
    // starts.
    page.value = MailCache.pages[key]
    // Debounce while a search query is being typed
    if (q.value.isNotBlank()) delay(350)
    // Unlike the reload helpers, this call passes refresh as false.
    loadThreads(key, boxes, loading, box, folder, q, page, error, scope, refresh = false)
}

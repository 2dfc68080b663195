/*
 * Reloads the thread list by delegating to loadThreads with refresh fixed to true, passing every
 * state holder through unchanged.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi.Box as MailBox
import com.galderel.app.data.MailApi
import kotlinx.coroutines.CoroutineScope

/**
 * Takes the same arguments as loadThreads, except refresh.
 */
private suspend fun reloadFirstThreadPage(
    key: String,
    boxes: MutableState<List<MailBox>>,
    loading: MutableState<Boolean>,
    box: MutableState<String>,
    folder: MutableState<String>,
    q: MutableState<String>,
    page: MutableState<MailApi.Page?>,
    error: MutableState<String?>,
    scope: CoroutineScope
) = loadThreads(key, boxes, loading, box, folder, q, page, error, scope, refresh = true)

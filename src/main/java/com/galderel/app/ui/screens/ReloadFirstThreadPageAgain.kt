/*
 * Forwards all its state holders to loadThreads with refresh forced to true, making the same call
 * as reloadFirstThreadPage.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi.Box as MailBox
import com.galderel.app.data.MailApi
import kotlinx.coroutines.CoroutineScope

/**
 * Returns whatever loadThreads returns and does nothing before or after it.
 */
internal suspend fun reloadFirstThreadPageAgain(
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

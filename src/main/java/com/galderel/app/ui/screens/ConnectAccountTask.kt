/*
 * The jobs MailLambda19 starts once a mailbox is connected: the boxes read again, then the first
 * page of threads of the new box's inbox. Their states are the mail screen's (boxes, box, error,
 * loading, folder, search, page) and the list key; the argument after the key is not used.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi
import kotlinx.coroutines.CoroutineScope

@Suppress("UNCHECKED_CAST")
class ConnectAccountTask(
    private val boxes: MutableState<Any?>, private val box: MutableState<String>, private val error: MutableState<Any?>,
    private val loading: MutableState<Any?>, private val folder: MutableState<String>, private val q: MutableState<Any?>,
    private val page: MutableState<Any?>, private val key: String, @Suppress("UNUSED_PARAMETER") unused: Any?, private val scope: CoroutineScope,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = reloadMailState(key, boxes as MutableState<List<MailApi.Box>>, box, error as MutableState<String?>,
        loading as MutableState<Boolean>, folder, q as MutableState<String>, page as MutableState<MailApi.Page?>, scope)
}

/** ConnectAccountTask as the connect screen opened from within another one starts it. */
class NestedConnectAccountTask(
    private val boxes: MutableState<Any?>, private val box: MutableState<String>, private val error: MutableState<Any?>,
    private val loading: MutableState<Any?>, private val folder: MutableState<String>, private val q: MutableState<Any?>,
    private val page: MutableState<Any?>, private val key: String, unused: Any?, private val scope: CoroutineScope,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = ConnectAccountTask(boxes, box, error, loading, folder, q, page, key, null, scope)(p1)
}

/*
 * Wraps loadThreads in a suspend function. It forwards every state holder and the scope unchanged
 * and always passes true as the last argument.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Reloads the thread list.
internal suspend fun reloadThreads(
    key: String, boxes: MutableState<Any?>, loading: MutableState<Any?>,
    box: MutableState<Any?>, folder: MutableState<String>, q: MutableState<Any?>,
    page: MutableState<Any?>, error: MutableState<Any?>, scope: CoroutineScope,
) {
    loadThreads(key, boxes, loading, box, folder, q, page, error, scope, true)
}

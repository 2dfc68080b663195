/*
 * Shows the Outbox note as a toast and reloads the threads silently; nothing happens when no note
 * is set.
 */
package com.galderel.app.ui.screens

// Surface what happened while this screen was away as the toast,
    // then reload the threads.
    internal suspend fun showOutboxNote(
        toast: androidx.compose.runtime.MutableState<String?>,
        key: String,
        boxes: androidx.compose.runtime.MutableState<List<com.galderel.app.data.MailApi.Box>>,
        loading: androidx.compose.runtime.MutableState<Boolean>,
        box: androidx.compose.runtime.MutableState<String>,
        folder: androidx.compose.runtime.MutableState<String>,
        q: androidx.compose.runtime.MutableState<String>,
        page: androidx.compose.runtime.MutableState<com.galderel.app.data.MailApi.Page?>,
        error: androidx.compose.runtime.MutableState<String?>,
        scope: kotlinx.coroutines.CoroutineScope,
    ) {
        // Only the message half of the note pair is used; a null note returns before the toast or
        // the reload.
        val (_, msg) = Outbox.note ?: return
        toast.value = msg
        // The final true is the silent flag.
        loadThreads(key, boxes, loading, box, folder, q, page, error, scope, true)
    }

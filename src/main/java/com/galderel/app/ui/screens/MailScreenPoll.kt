/*
 * Repeats every 45 seconds, reloading the mailboxes and then the threads, and ends only when the
 * calling coroutine is cancelled.
 */
package com.galderel.app.ui.screens

import kotlinx.coroutines.delay

// Auto-refresh: quietly re-read the inbox while no thread is open.
internal suspend fun mailScreenPoll(open: androidx.compose.runtime.MutableState<com.galderel.app.data.MailApi.Thread?>, boxes: androidx.compose.runtime.MutableState<List<com.galderel.app.data.MailApi.Box>>, box: androidx.compose.runtime.MutableState<String>, error: androidx.compose.runtime.MutableState<String?>, key: String, loading: androidx.compose.runtime.MutableState<Boolean>, folder: androidx.compose.runtime.MutableState<String>, q: androidx.compose.runtime.MutableState<String>, page: androidx.compose.runtime.MutableState<com.galderel.app.data.MailApi.Page?>, scope: kotlinx.coroutines.CoroutineScope) {
        while (true) {
            delay(45_000)
            // Skipped while a thread is open; silent = true separates this background reload from
            // the foreground refresh's false.
            if (open.value == null) { loadBoxes(boxes, box, error); loadThreads(key, boxes, loading, box, folder, q, page, error, scope, true) }
        }
    }

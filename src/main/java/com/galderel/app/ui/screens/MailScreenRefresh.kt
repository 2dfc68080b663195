/*
 * Foreground refresh: reloads the mailboxes, then the threads with silent = false, unlike the
 * background poll, always in that order.
 */
package com.galderel.app.ui.screens

internal suspend fun refreshMail(boxes: androidx.compose.runtime.MutableState<List<com.galderel.app.data.MailApi.Box>>, box: androidx.compose.runtime.MutableState<String>, error: androidx.compose.runtime.MutableState<String?>, key: String, loading: androidx.compose.runtime.MutableState<Boolean>, folder: androidx.compose.runtime.MutableState<String>, q: androidx.compose.runtime.MutableState<String>, page: androidx.compose.runtime.MutableState<com.galderel.app.data.MailApi.Page?>, scope: kotlinx.coroutines.CoroutineScope) { loadBoxes(boxes, box, error); loadThreads(key, boxes, loading, box, folder, q, page, error, scope, false) }

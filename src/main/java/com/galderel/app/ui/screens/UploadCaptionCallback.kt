/*
 * Caption callback for a picked attachment. It receives the caption text, clears the pending pick
 * and hands the picked Uri and caption to upload along with the composer's send state.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.galderel.app.data.ChatInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

class UploadCaptionCallback(
    private val picked: Uri,
    private val isDocument: Boolean,
    private val pendingPick: MutableState<Pair<Uri, Boolean>?>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val sending: MutableState<Boolean>,
    private val uploading: MutableState<List<com.galderel.app.data.ChatMessage>>,
    private val draft: MutableState<String>,
    private val sendLock: Mutex,
    private val threadId: String,
    private val sendable: MutableState<String?>,
    private val failedIds: MutableState<com.galderel.app.data.ChatDetail?>,
    private val messages: List<String>,
    private val info: ChatInfo,
) : (String) -> Unit {
    override fun invoke(
        cap: String,
    ) {
        // The pending pick is cleared before upload is called, whatever upload then does.
        pendingPick.value = null
        // upload gets the inverse of isDocument, so a document pick passes false and a media pick
        // passes true.
        upload(context, scope, sending, uploading, draft, sendLock, threadId, sendable, failedIds, messages, info, picked, !isDocument, cap)
    }
}

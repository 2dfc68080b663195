/*
 * Main composer button handler that picks one of three actions by state. A running recording is
 * stopped, with true as the final flag. In record mode a recording starts once RECORD_AUDIO is
 * granted, and otherwise non-blank draft text is sent trimmed. Recording is checked first, so a
 * tap during recording never sends text.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.media.MediaRecorder
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.galderel.app.data.ChatInfo
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

class ComposerSendAction(
    private val recordMode: Boolean,
    private val context: Context,
    private val micPermission: ManagedActivityResultLauncher<String, Boolean>,
    private val recording: MutableState<Pair<MediaRecorder, File>?>,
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
) : () -> Unit {
    override fun invoke() {
        if (recording.value != null) {
            stopRecording(recording, context, scope, sending, uploading, draft, sendLock, threadId, sendable, failedIds, messages, info, true)
        } else if (recordMode) {
            // checkSelfPermission returns 0 when the permission is granted; otherwise this tap
            // only launches the permission request and starts no recording.
            if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == 0) {
                startRecording(context, recording, sendable)
            } else micPermission.launch("android.permission.RECORD_AUDIO")
        } else {
            // A draft of only whitespace is ignored, and "  hi " is sent as "hi".
            if (!draft.value.isBlank()) {
                send(scope, uploading, draft, sendLock, threadId, sendable, failedIds, sending, draft.value.trim())
            }
        }
    }
}

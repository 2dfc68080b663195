/*
 * Result callback for a media capture or pick that forwards the result to sendPicked with the
 * composer's shared state and false as the final flag. The variant decides how the result is read.
 * Variant 0 clears pendingUri before sending, while the other variant reads pendingUri and leaves
 * it set.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.galderel.app.data.ChatInfo
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

class PickedMediaCallback(
    private val pendingUri: MutableState<Uri?>,
    private val context: Context,
    private val info: ChatInfo,
    private val messages: List<String>,
    private val chatId: String,
    private val showAttach: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val sending: MutableState<Boolean>,
    private val uploading: MutableState<List<com.galderel.app.data.ChatMessage>>,
    private val draft: MutableState<String>,
    private val sendLock: Mutex,
    private val threadId: String,
    private val sendable: MutableState<String?>,
    private val failedIds: MutableState<com.galderel.app.data.ChatDetail?>,
    private val showSheet: MutableState<Pair<Uri, Boolean>?>,
    private val variant: Int,
) : (Any?) -> Unit {
    override fun invoke(
        result: Any?,
    ) {
        // Variant 0 receives a captured file, any other the success flag of a capture into pendingUri.
        when (variant) {
            0 -> {
                // Variant 0 requires a File result; a null or non-File value throws at this cast.
                val file = result as File
                pendingUri.value = null
                // Uri.fromFile builds a file-scheme Uri from the captured file's path.
                sendPicked(context, info, messages, chatId, showAttach, scope, sending, uploading, draft, sendLock, threadId, sendable, failedIds, showSheet, Uri.fromFile(file), false)
            }
            else -> if (result as Boolean) {
                val uri = pendingUri.value
                if (uri != null) {
                    sendPicked(context, info, messages, chatId, showAttach, scope, sending, uploading, draft, sendLock, threadId, sendable, failedIds, showSheet, uri, false)
                }
            }
        }
    }
}

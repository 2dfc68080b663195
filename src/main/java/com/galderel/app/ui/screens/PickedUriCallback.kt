/*
 * Result callback for a picked Uri that passes it, possibly null, straight to sendPicked with the
 * composer's shared state. The two variants differ only in the final flag.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.galderel.app.data.ChatInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

class PickedUriCallback(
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
        p1: Any?,
    ) {
        // A null result stays null and is forwarded unchanged, so sendPicked receives a null Uri
        // when the pick returns nothing; a non-Uri value throws at this cast.
        val u = p1 as Uri?
        // The last argument is false for variant 0 and true for any other.
        when (variant) {
            0 -> sendPicked(context, info, messages, chatId, showAttach, scope, sending, uploading, draft, sendLock, threadId, sendable, failedIds, showSheet, u, false)
            else -> sendPicked(context, info, messages, chatId, showAttach, scope, sending, uploading, draft, sendLock, threadId, sendable, failedIds, showSheet, u, true)
        }
    }
}

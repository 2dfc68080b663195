/*
 * Sends a reply under a mutex. On success it refreshes and caches the chat detail and removes the
 * pending placeholder. On failure it records the error message and may restore the text to the
 * composer. The sending flag is reset after the lock is released, whichever outcome occurred.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.ChatCache
import com.galderel.app.data.ChatDetail
import com.galderel.app.data.ChatFile
import com.galderel.app.data.ChatMessage
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.ReplyReq
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

suspend fun threadScreenSend(
    sendLock: Mutex,
    id: String,
    text: String,
    image: String?,
    file: ChatFile?,
    temp: ChatMessage?,
    error: MutableState<String?>,
    detail: MutableState<ChatDetail?>,
    pending: MutableState<List<ChatMessage>>,
    draft: MutableState<String>,
    sending: MutableState<Boolean>
) {
    // The lock stops concurrent sends from interleaving their reply and refresh steps.
    sendLock.withLock {
        GalderelApi.reply(id, ReplyReq(text, image, file))
            .onSuccess {
                error.value = null
                // A failed refresh is ignored, so detail and the cache keep their old values, but
                // the placeholder is still removed.
                GalderelApi.chat(id, false).onSuccess { d ->
                    detail.value = d
                    ChatCache.putChat(id, d, true)
                }
                if (temp != null) pending.value = pending.value - temp
            }
            .onFailure { e ->
                error.value = e.message
                // Drop the pending placeholder and put the text back in the
                // composer if the composer is empty.
                if (temp != null) {
                    pending.value = pending.value - temp
                    if (draft.value.isBlank() && text.isNotBlank()) draft.value = text
                }
            }
    }
    sending.value = false
}

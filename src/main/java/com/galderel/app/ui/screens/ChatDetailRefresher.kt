/*
 * Copies the cached chat for Id into Detail, and a missing cache entry leaves Detail unchanged.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.ChatCache
import com.galderel.app.data.ChatDetail

/** Replaces the open chat with the cached copy, unless the cached copy holds
 *  fewer messages than the chat already shows. */
class ChatDetailRefresher(private val Id: String, private val Detail: MutableState<ChatDetail?>) {
    fun refresh() {
        val refreshed = ChatCache.chat(Id)
        if (refreshed == null) return
        val cur = Detail.value
        // No shown chat counts as zero, and ties replace: 12 shown with 12 cached swaps in the
        // cached copy, while 12 shown with 10 cached keeps the current one.
        if ((cur?.messages?.size ?: 0) <= refreshed.messages.size) Detail.value = refreshed
    }
}

/*
 * Switches a chat between archived and open on the server by sending the opposite status, then
 * reports the outcome through shared Compose state.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.ChatInfo
import com.galderel.app.data.GalderelApi

suspend fun archiveChat(id: String, chat: ChatInfo, toast: androidx.compose.runtime.MutableState<String?>, tick: androidx.compose.runtime.MutableIntState, error: androidx.compose.runtime.MutableState<String?>) {
    // Only the status "done" counts as archived, so any other status gets archived.
    val unarchive = chat.status == "done"
    GalderelApi.chatUpdate(
        id,
        status = if (unarchive) "open" else "done"
    ).onSuccess {
        toast.value = if (unarchive) "✓ Back in inbox" else "✓ Archived"
        tick.intValue++
    }.onFailure { error.value = it.message }
}

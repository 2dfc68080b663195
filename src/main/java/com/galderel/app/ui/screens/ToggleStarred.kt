/*
 * Flips a chat's starred flag on the server; only success bumps tick, and failure changes no
 * state.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableIntState
import com.galderel.app.data.ChatInfo
import com.galderel.app.data.GalderelApi

suspend fun toggleStarred(id: String, chat: ChatInfo, tick: MutableIntState) {
    GalderelApi.chatUpdate(id, starred = !chat.starred).onSuccess { tick.intValue++ }
}

/*
 * Sends a starred-flag update for one chat.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.GalderelApi

internal suspend fun toggleChatStar(chatId: String, allStarred: Boolean): Result<Any?> {
    // Negated, so allStarred false stars the chat and true unstars it.
    return GalderelApi.chatUpdate(chatId = chatId, starred = !allStarred)
}

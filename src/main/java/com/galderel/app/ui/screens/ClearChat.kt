/*
 * Asks GalderelApi to clear one chat and returns its Result unchanged.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.GalderelApi

internal suspend fun clearChat(chatId: String): Result<Any?> {
    return GalderelApi.clearChat(chatId = chatId)
}

/*
 * Serializable pairing of one chat's info with its messages, which default to an empty list when
 * absent.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ChatDetail(
    val chat: ChatInfo,
    val messages: List<ChatMessage> = emptyList()
)

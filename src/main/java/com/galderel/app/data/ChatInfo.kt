/*
 * Holds one chat's data for kotlinx serialization; every field except id has a default, so input
 * missing those keys still decodes.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

/**
 * By default a chat is open, unstarred, on the web channel, in ai mode and accepts photos.
 */
@Serializable
data class ChatInfo(
    val id: String,
    val name: String = "",
    val phone: String = "",
    val mode: String = "ai",
    val avatar: String? = null,
    val channel: String = "web",
    val tags: List<String> = emptyList(),
    val accepts: List<String> = listOf("photo"),
    val deal: ChatDeal? = null,
    val note: String = "",
    val status: String = "open",
    val starred: Boolean = false,
    val contactPhone: String = "",
)

/*
 * Serializable partial chat update; every field is nullable with a null default, so any subset can
 * be set, and keys that are absent decode as null.
 */
package com.galderel.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.galderel.app.data.GalderelApi.ChatPatch")
data class ChatPatch(
    val status: String? = null,
    val starred: Boolean? = null,
    val read: Boolean? = null,
    val assign: Long? = null,
    val pinned: Boolean? = null,
)

/*
 * Serializable sender-ID record; property sender_id keeps the snake_case key, both default empty.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SenderIdInfo(
    val sender_id: String = "",
    val status: String = ""
)

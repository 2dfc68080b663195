/*
 * Serializable chat attachment where name falls back to "File" and poster to null when missing.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ChatFile(
    val url: String,
    val type: String,
    val name: String = "File",
    val poster: String? = null
)

package com.galderel.app.ui.screens

// In-memory draft of an outgoing mail.
data class Draft(
    val box: String,
    val to: String = "",
    val cc: String = "",
    val subject: String = "",
    val text: String = "",
    val replyTo: String? = null,
    val title: String = "New email",
    val key: String? = null,
    val ai: Boolean = false,
    val draftOf: String? = null,
    val quoted: String = "",
    val serverId: String? = null,
    val files: List<Pair<String, ByteArray>> = emptyList(),
)

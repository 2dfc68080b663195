package com.galderel.app.data

import kotlinx.serialization.Serializable

// A deal attached to a chat: its pipeline stage, status, value and due date.
@Serializable
data class ChatDeal(
    val id: String = "",
    val stage: String? = null,
    val status: String? = null,
    val value: Double? = null,
    val due: String? = null,
)

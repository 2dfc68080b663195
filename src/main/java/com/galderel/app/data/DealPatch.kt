package com.galderel.app.data

import kotlinx.serialization.Serializable

// Every field is optional and defaults to null.
@Serializable
data class DealPatch(
    val stage: String? = null,
    val status: String? = null,
    val due: String? = null,
    val dueNote: String? = null,
    val note: String? = null,
    val name: String? = null,
    val title: String? = null,
    val phone: String? = null,
    val value: Double? = null,
)

package com.galderel.app.data

import kotlinx.serialization.Serializable

// Only the name is required; defaults are left out when encoding.
@Serializable
data class NewDealForm(
    val name: String,
    val phone: String = "",
    val title: String = "",
    val value: Double = 0.0,
    val stage: String? = null,
    val due: String? = null,
    val note: String? = null,
)

package com.galderel.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// A single recipient: phone number plus string variables keyed by name.
@Serializable @SerialName("com.galderel.app.data.GalderelApi.Recipient") data class Recipient(val phone: String, val vars: Map<String, String> = emptyMap())

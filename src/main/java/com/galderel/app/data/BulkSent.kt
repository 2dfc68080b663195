/*
 * Serializable bulk-send result; every field has a default, so response keys that are missing
 * still decode without error.
 */
package com.galderel.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.galderel.app.data.GalderelApi.BulkSent")
data class BulkSent(
    val message: String = "",
    val id: Long = 0,
    val total: Int = 0,
    val creditsUsed: Int = 0,
)

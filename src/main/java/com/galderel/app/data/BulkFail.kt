/*
 * Serializable record of a phone and an optional error, null when absent.
 */
package com.galderel.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.galderel.app.data.GalderelApi.BulkFail")
data class BulkFail(
val phone: String,
val error: String? = null
)

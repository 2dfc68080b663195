/*
 * Serializable payload pairing a recipient with the SMS reply text.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ReplySms(
    val to: String,
    val message: String
)

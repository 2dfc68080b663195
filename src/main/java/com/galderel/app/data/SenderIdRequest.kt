/*
 * Serializable sender-ID request; neither field has a default, so both are required.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SenderIdRequest(
    val senderId: String,
    val business: String
)

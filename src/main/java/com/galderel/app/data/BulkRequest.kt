/*
 * Serializable request pairing a sender and message with a list of numbers.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

/**
 * Because sendAt has a default, decoded input may leave it out.
 */
@Serializable
data class BulkRequest(
    val senderId: String,
    val message: String,
    val numbers: List<String>,
    val sendAt: Long? = null
)

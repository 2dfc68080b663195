/*
 * Serializable limit and used counts plus a plan name; missing fields decode as zero and "FREE".
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ChatAllowance(
    val limit: Int = 0,
    val used: Int = 0,
    val plan: String = "FREE",
)

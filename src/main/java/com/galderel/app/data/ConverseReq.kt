/*
 * Serializable request where only phone is required; every other field defaults to null, so
 * decoding tolerates their absence.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ConverseReq(
    val phone: String,
    val incoming: String? = null,
    val name: String? = null,
    val start: String? = null,
    val context: String? = null,
    val route: String? = null
)

/*
 * Serializable record pairing a phone with its code; name and password may be omitted.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class Verify(
    val phone: String,
    val code: String,
    val name: String = "",
    val password: String? = null,
)

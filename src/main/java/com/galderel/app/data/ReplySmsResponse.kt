/*
 * Serializable SMS send result; every field has a default, so absent keys decode as ok=true, empty
 * strings, smsCredits -1.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ReplySmsResponse(
    val ok: Boolean = true,
    val message: String = "",
    val smsCredits: Int = -1,
    val senderId: String = ""
)

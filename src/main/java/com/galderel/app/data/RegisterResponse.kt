/*
 * Serializable result whose fields all have defaults, so absent keys decode to empty, false or
 * null values.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable data class RegisterResponse(
    val token: String = "",
    val account: Account = Account(),
    val needsCode: Boolean = false,
    val phone: String = "",
    val devCode: String? = null,
)

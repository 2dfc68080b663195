/*
 * Serializable auth-verification reply with token, account and optional member; every field has a
 * default, so absent keys still decode.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AuthVerifyResponse(
    val ok: Boolean = true,
    val message: String = "",
    val token: String = "",
    val account: Account = Account(),
    val member: MemberInfo? = null,
)

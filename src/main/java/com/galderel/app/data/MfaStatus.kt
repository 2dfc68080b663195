/*
 * Serializable MFA state in which every field has a default, so input holding any subset of the
 * fields still decodes.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MfaStatus(
    val smsResponder: String = "",
    val verified: Boolean = false,
    val enroll: Boolean = false,
    val secret: String = "",
    val token: String = "",
    val recoveryCodes: List<String> = emptyList(),
    val configured: Boolean = false,
    val uri: String = "",
    val phoneNumber: String = "",
)

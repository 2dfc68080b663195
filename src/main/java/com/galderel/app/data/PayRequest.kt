/*
 * Serializable payment payload; every field has a default, with pack counts at 0 and months at 1.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class PayRequest(
    val plan: String? = null,
    val smsPacks: Int = 0,
    val aiPacks: Int = 0,
    val phone: String = "",
    val reference: String? = null,
    val otp: String? = null,
    val months: Int = 1,
    val smsPack: Int = 0,
    val aiPack: Int = 0
)

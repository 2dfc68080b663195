package com.galderel.app.data

import kotlinx.serialization.Serializable

/**
 * Account state returned by the backend; every field has a default so a
 * missing value is filled in.
 */
@Serializable
data class MeResponse(
    val account: Account = Account(),
    val senderId: SenderIdInfo? = null,
    val planLimits: Map<String, Int> = emptyMap(),
    val relayToken: String = "",
    val relayId: String = "",
    val relayKey: String = "",
    val relayEncrypt: Boolean = false,
    val relayNumbers: List<RelayNumber> = emptyList(),
    val waConnected: Boolean = false,
    val waCoexist: Boolean = false,
    val fbConnected: Boolean = false,
    val igConnected: Boolean = false,
    val member: MemberInfo? = null,
    val playAccount: String = "",
    val playOn: Boolean = false,
    val currency: BizCurrency? = null,
)

/*
 * Serializable record of one mail address with unread count and ownership flags; every field has a
 * default, so missing keys decode fine.
 */
package com.galderel.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit serial name keeps the encoded type name fixed even if this class is renamed or
 * moved.
 */
@Serializable
@SerialName("com.galderel.app.data.MailApi.FlAddress")
data class FlAddress(
    val id: Long = 0,
    val address: String = "",
    val name: String? = null,
    val unread: Int = 0,
    val mine: Boolean = false,
    val main: Boolean = false,
    val owner: String = "",
    val personal: Boolean = false,
    val memberId: Long? = null,
)

/*
 * Serializable bundle of addresses, optional Org and a canManage flag; every field defaults, so an
 * empty object decodes to an empty list.
 */
package com.galderel.app.data

import com.galderel.app.data.MailApi.Org
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.galderel.app.data.MailApi.FlList")
data class FlList(
    val addresses: List<FlAddress> = emptyList(),
    val org: Org? = null,
    val canManage: Boolean = false,
)

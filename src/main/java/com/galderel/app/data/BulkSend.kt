/*
 * Serializable request that pairs one message with a list of recipients and an optional send time.
 */
package com.galderel.app.data

import com.galderel.app.data.GalderelApi.Recipient
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.galderel.app.data.GalderelApi.BulkSend")
data class BulkSend(val message: String, val recipients: List<Recipient>, val sendAt: Long? = null)

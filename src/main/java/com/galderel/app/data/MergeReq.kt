/*
 * Request naming a merge id, an action, values to keep and about text.
 */
package com.galderel.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding needs every key present.
 */
@Serializable
@SerialName("com.galderel.app.data.MailApi.MergeReq")
data class MergeReq(
    val id: Long, val action: String, val keep: Map<String, String>, val about: String
)

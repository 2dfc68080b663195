/*
 * Serializable reply with required text, plus an optional image string and an optional ChatFile,
 * each null when absent.
 */
package com.galderel.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable @SerialName("com.galderel.app.data.GalderelApi.ReplyReq") data class ReplyReq(val text: String, val image: String? = null, val file: ChatFile? = null)

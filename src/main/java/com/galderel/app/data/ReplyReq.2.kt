/*
 * Serializable reply payload with required text and optional, null-defaulted image and file.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable data class ReplyReq(val text: String, val image: String? = null, val file: ChatFile? = null)

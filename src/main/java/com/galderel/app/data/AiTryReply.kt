/*
 * Serializable reply; a missing reply field decodes to an empty string.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AiTryReply(val reply: String = "")

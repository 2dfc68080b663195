/*
 * Serializable reply body; absent fields decode as ok=true with an empty message.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class OkResponse(val ok: Boolean = true, val message: String = "")

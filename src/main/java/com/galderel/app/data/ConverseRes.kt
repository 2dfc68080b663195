/*
 * Serializable reply with defaults for every field, so even an empty object decodes; ok defaults
 * true.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ConverseRes(
    val ok: Boolean = true,
    val message: String = "",
    val text: String? = null,
    val name: String? = null,
    val human: Boolean = false
)

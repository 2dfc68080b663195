/*
 * Serializable save result holding a message, a url and a live flag, defaulting to empty strings
 * and false.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class BusinessSaveResponse(
    val message: String = "",
    val url: String = "",
    val live: Boolean = false,
)

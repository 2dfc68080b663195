/*
 * Serializable media payload whose url decodes as empty when absent, and poster as null.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MediaResponse(
    val url: String = "",
    val poster: String? = null
)

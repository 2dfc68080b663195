/*
 * Serializable record for one knowledge entry: an id plus optional metadata, link and preview
 * text.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

/**
 * Only id is required; absent fields decode to their defaults.
 */
@Serializable
data class KnowledgeItem(
    val id: Long,
    val type: String = "",
    val title: String = "",
    val url: String? = null,
    val preview: String? = null,
    val chars: Int = 0,
    val created: Long = 0L,
    val site: String? = null,
)

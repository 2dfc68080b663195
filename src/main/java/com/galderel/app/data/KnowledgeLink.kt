/*
 * Serializable link record; url, type and title must all be present when decoding.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class KnowledgeLink(
    val url: String,
    val type: String,
    val title: String,
)

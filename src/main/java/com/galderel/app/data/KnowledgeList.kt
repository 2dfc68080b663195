/*
 * Serializable wrapper around a list of KnowledgeItem; a missing items field decodes as empty.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class KnowledgeList(
    val items: List<KnowledgeItem> = emptyList(),
)

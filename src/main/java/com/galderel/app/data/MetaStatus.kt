/*
 * Serializable holder of a ready flag and MetaPage list; missing fields decode to defaults.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MetaStatus(
    val ready: Boolean = false,
    val pages: List<MetaPage> = emptyList(),
)

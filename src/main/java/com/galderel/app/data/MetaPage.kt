/*
 * Serializable page record where absent fields decode to defaults, and enabled is an Int
 * defaulting to 1.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MetaPage(
    val page_id: String = "",
    val name: String? = null,
    val ig_username: String? = null,
    val enabled: Int = 1,
    val mode: String? = null
)

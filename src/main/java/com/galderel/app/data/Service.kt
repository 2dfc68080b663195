/*
 * Holds one offered item as an immutable record that kotlinx.serialization encodes and decodes.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Only name, note and price lack defaults, so input missing other keys still decodes; details
 * keeps arbitrary JSON values unparsed.
 */
@Serializable
data class Service(
    val name: String,
    val note: String,
    val price: String,
    val photos: Int = 0,
    val videos: Int = 0,
    val docs: Int = 0,
    val images: List<String> = emptyList(),
    val kind: String = "product",
    val per: String = "",
    val stock: Int? = null,
    val status: String = "available",
    val off: Boolean = false,
    val details: Map<String, JsonElement> = emptyMap(),
    val category: String = "",
    val sku: String = "",
    val productId: String? = null,
    val knowledgeIds: List<Long> = emptyList(),
)

/*
 * Serializable pair of an optional BusinessProfile and string-keyed templates; absent fields
 * decode as null and an empty map.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class BusinessRestore(
    val profile: BusinessProfile? = null,
    val templates: Map<String, String> = emptyMap(),
)

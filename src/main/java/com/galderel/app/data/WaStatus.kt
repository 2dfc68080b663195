/*
 * Holds a connection status record for kotlinx.serialization, where every property has a default,
 * so absent keys decode to that default instead of failing.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

/**
 * Snake_case property names are used verbatim as serialized keys, since no property carries a
 * SerialName override.
 */
@Serializable
data class WaStatus(
    val connected: Boolean = false,
    val ready: Boolean = false,
    val display_phone: String? = null,
    val verified_name: String? = null,
    val mode: String? = null,
    val template: String? = null,
    val enabled: Int = 1,
    val coexist: Int = 0,
)

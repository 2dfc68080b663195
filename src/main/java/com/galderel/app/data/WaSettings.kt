/*
 * Serializable mode and template settings; enabled defaults to true when the field is absent.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class WaSettings(
    val mode: String,
    val template: String,
    val enabled: Boolean = true,
)

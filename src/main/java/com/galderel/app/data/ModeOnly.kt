/*
 * Serializable carrier of a single mode string, required because it has no default.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ModeOnly(val mode: String)

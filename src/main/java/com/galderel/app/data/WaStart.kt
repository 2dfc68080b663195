/*
 * Serializable holder for one url, which is an empty string when the field is absent.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class WaStart(val url: String = "")

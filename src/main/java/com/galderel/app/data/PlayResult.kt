/*
 * Serializable result with an ok flag, a message and an optional account; fields missing from the
 * input decode as those defaults.
 */
package com.galderel.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable @SerialName("com.galderel.app.data.GalderelApi.PlayResult") data class PlayResult(val ok: Boolean = true, val message: String = "", val account: Account? = null)

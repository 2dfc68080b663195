/*
 * Payment reply whose defaulted fields let JSON omit any key.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class PayResponse(val ok: Boolean = true, val message: String = "", val reference: String = "", val status: String = "")

/*
 * One serializable history entry, holding a role string and its text.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AiTurn(val role: String, val text: String)

/*
 * Serializable payload pairing new input text with prior AiTurn entries as history.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AiTry(val text: String, val history: List<AiTurn>)

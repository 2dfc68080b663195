/*
 * Serializable id-keyed named list of numbers; no defaults, so every field is required.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class BroadcastList(
    val id: Long,
    val name: String,
    val numbers: List<String>,
)

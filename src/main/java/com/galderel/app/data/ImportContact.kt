/*
 * Serializable contact record; decoding fails if phone or name is missing.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ImportContact(
    val phone: String,
    val name: String,
)

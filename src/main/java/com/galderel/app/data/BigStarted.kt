/*
 * Serializable record of an id and a part size, which defaults to 25 MiB (26,214,400).
 */
package com.galderel.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.galderel.app.data.GalderelApi.BigStarted")
data class BigStarted(
val id: String = "",
val part: Long = 25L * 1024 * 1024
)

/*
 * Serializable record of a name and size; chatId and poster may be absent, and days defaults to
 * 30.
 */
package com.galderel.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.galderel.app.data.GalderelApi.BigNew")
data class BigNew(
val name: String,
val size: Long,
val chatId: String? = null,
val days: Int = 30,
val poster: String? = null
)

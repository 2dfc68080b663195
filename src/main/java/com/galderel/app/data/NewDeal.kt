/*
 * Serializable payload holding only a required chat id string.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class NewDeal(val chatId: String)

package com.galderel.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Play purchase sent to the server: the product id and its purchase token.
@Serializable @SerialName("com.galderel.app.data.GalderelApi.PlayClaim") data class PlayClaim(val productId: String, val purchaseToken: String)

/*
 * Serializable currency code and symbol pair, defaulting to GHS values when absent.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class BizCurrency(
    val code: String = "GHS",
    val symbol: String = "GH₵",
)

/*
 * Serializable record holding a card's name, price text and image strings.
 */
package com.galderel.app.ui.screens

import kotlinx.serialization.Serializable

/**
 * Each field has a default, so decoded input may omit any key.
 */
@Serializable
data class Card(
    val name: String = "",
    val price: String = "",
    val images: List<String> = emptyList()
)

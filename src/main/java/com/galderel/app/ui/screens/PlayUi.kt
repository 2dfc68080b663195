/*
 * Immutable holder pairing a map of price strings with a nullable active string.
 */
package com.galderel.app.ui.screens

data class PlayUi(val prices: Map<String, String>, val active: String?)

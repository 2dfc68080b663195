/*
 * Immutable value of a title, a body and a composable lambda, compared, hashed and printed over
 * all three fields.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable

// A data class: equals checks title, then body, then art; hashCode and toString cover all three.
data class Slide(val title: String, val body: String, val art: @Composable () -> Unit)

/*
 * Bundles a key, a title, a list of number strings and an icon into one value.
 */
package com.galderel.app.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal data class Group(val key: String, val title: String, val numbers: List<String>, val icon: ImageVector, val c: Color)

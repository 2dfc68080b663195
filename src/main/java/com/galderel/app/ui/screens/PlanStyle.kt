/*
 * Bundles one plan's display styling: tagline, icon, top and bottom colors, and accent colors.
 */
package com.galderel.app.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Only badge (null) and soon (false) have defaults; every other property must be given.
 */
data class PlanStyle(
    val tagline: String,
    val icon: ImageVector,
    val top: Color,
    val bottom: Color,
    val accent: Color,
    val onAccent: Color,
    val badge: String? = null,
    val soon: Boolean = false,
)

/*
 * Holds one attach option: key, label, optional subtitle, color, icon and a new flag.
 */
package com.galderel.app.ui.screens

data class T(
    val k: String,
    val label: String,
    val sub: String?,
    val color: androidx.compose.ui.graphics.Color,
    val icon: androidx.compose.ui.graphics.vector.ImageVector,
    val new: Boolean
)

/*
 * Holds a navigation tab's route, label, two icons and the name of its NotifyColor.
 */
package com.galderel.app

import androidx.compose.ui.graphics.vector.ImageVector

internal data class Tab(val route: String, val label: String, val icon: ImageVector, val filled: ImageVector, val color: String = "orange")

/*
 * Holds a navigation tab's route, label and two icons.
 */
package com.galderel.app

import androidx.compose.ui.graphics.vector.ImageVector

internal data class Tab(val route: String, val label: String, val icon: ImageVector, val filled: ImageVector)

/*
 * Holds every argument of one Item call so it can be replayed: invoke hands the stored values to
 * Item.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

// Recomposes Item with its captured arguments when its scope restarts.
class ItemContentLambda(
    val icon: ImageVector,
    val title: String,
    val subtitle: String?,
    val value: String?,
    val textColor: Color,
    val iconColor: Color,
    val containerColor: Color,
    val onClick: (() -> Unit)?,
    val trailing: (@Composable () -> Unit)?,
    val changedBits: Int,
    val flags: Int,
) {
    @Composable
    operator fun invoke() {
        Item(icon, title, subtitle, value, textColor, iconColor, containerColor, onClick, trailing)
    }
}

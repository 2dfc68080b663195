/*
 * Stores the icon, two colors, size and flag words of an IconTile call so invoking it draws the
 * same tile again.
 */
package com.galderel.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp

class ComponentsLambda8(
    val icon: ImageVector,
    val firstColor: Long,
    val secondColor: Long,
    val size: Float,
    val changed: Int,
    val defaults: Int
) {
    @Composable
    operator fun invoke() {
        IconTile(
            icon,
            Color(firstColor.toULong()),
            Color(secondColor.toULong()),
            Dp(size)
        )
    }
}

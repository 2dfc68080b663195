/*
 * Captures the arguments of a ProgressBar call so that invoking the object draws the bar again
 * with the same progress, colors, height and modifier.
 */
package com.galderel.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

class ComponentsLambda19(
    val progress: Float,
    val firstColor: Long,
    val secondColor: Long,
    val height: Float,
    val modifier: Modifier,
    val changed: Int
) {
    @Composable
    operator fun invoke() {
        ProgressBar(
            progress,
            Color(firstColor.toULong()),
            Color(secondColor.toULong()),
            Dp(height),
            modifier
        )
    }
}

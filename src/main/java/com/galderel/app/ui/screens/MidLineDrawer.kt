/*
 * Draws one horizontal line across the full width at half the height of the draw area, either
 * solid or dashed, in the given color.
 */
package com.galderel.app.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope

class MidLineDrawer(private val color: Color, private val dashed: Boolean) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Dashed lines use half the stroke width, 3 against 6.
        val y = scope.size.height / 2f; val sw = if (dashed) 3f else 6f
        scope.drawLine(color, Offset(0f, y), Offset(scope.size.width, y), strokeWidth = sw, pathEffect = if (dashed) PathEffect.dashPathEffect(floatArrayOf(8f, 6f)) else null)
    }
}

/*
 * Maps a value to y: 0 at the bottom edge, maxValue at the top.
 */
package com.galderel.app.ui.screens

import androidx.compose.ui.graphics.drawscope.DrawScope

internal class ChartYMapper(
    private val scope: DrawScope,
    private val maxValue: Float
) : Function1<Int, Float> {
    override fun invoke(value: Int) = scope.size.height * (1 - value / maxValue)
}

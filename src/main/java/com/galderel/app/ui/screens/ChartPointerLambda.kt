/*
 * Converts a pointer offset into a hover index for the chart. classId 0 delegates to
 * pickChartIndex, and any other value repeats that nearest-index calculation inline. Both paths
 * write the result into hoverState.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.roundToInt

internal class ChartPointerLambda(
    private val values: List<Int>,
    private val pointer: PointerInputScope,
    private val hoverState: MutableIntState,
    private val classId: Int,
) : Function1<Offset, Unit> {
    override fun invoke(offset: Offset) {
        when (classId) {
            0 -> pickChartIndex(values, pointer, hoverState, offset.x)
            else -> {
                val cur = values
                val n = cur.size
                if (n > 1) {
                    val width = pointer.size.width
                    val raw = offset.x / width
                    // Rounds to the nearest point and clamps to valid indices.
                    val idx = (raw * (n - 1)).roundToInt().coerceIn(0, n - 1)
                    hoverState.intValue = idx
                }
            }
        }
    }
}

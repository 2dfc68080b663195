/*
 * Turns drags on the chart into a hover index. The drag start and each move pick the nearest
 * point. Ending or cancelling the drag resets hoverState to -1, so the drawer shows no hover.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.roundToInt

// Maps a horizontal position to the nearest chart point index
internal fun pickChartIndex(list: List<Int>, pointer: PointerInputScope, hoverState: MutableIntState, offsetX: Float) {
    val cur = list
    val n = cur.size
    if (n <= 1) return
    val width = pointer.size.width
    val raw = offsetX / width
    // Width 300, n = 4 and x = 160 give 0.533 × 3 = 1.6, which rounds to index 2; positions past
    // either edge clamp to the ends.
    val idx = (raw * (n - 1)).roundToInt().coerceIn(0, n - 1)
    hoverState.intValue = idx
}

internal suspend fun PointerInputScope.trackChartDrag(cur: List<Int>, hoverState: MutableIntState) {
    val onDragStart = ChartPointerLambda(cur, this, hoverState, 0)
    detectDragGestures(
        onDragStart = onDragStart,
        onDragEnd = { hoverState.intValue = -1 },
        onDragCancel = { hoverState.intValue = -1 },
        onDrag = { change, _ -> pickChartIndex(cur, this, hoverState, change.position.x) }
    )
}

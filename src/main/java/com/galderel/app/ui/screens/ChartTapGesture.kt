/*
 * A tap sets hoverState to the nearest point's index, and nothing here resets it to -1.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.trackChartTap(cur: List<Int>, hoverState: MutableIntState) {
    val tap = ChartPointerLambda(cur, this, hoverState, 1)
    detectTapGestures(
        onTap = tap
    )
}

/*
 * Serves one of two roles chosen by constructor: a draw callback that plots a list of ints as a
 * filled sparkline, or an AppState transform that sets the trail options from a boolean toggle.
 * The input to invoke must match the role, a DrawScope or an AppState, or the cast fails.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import com.galderel.app.data.AppState

// Either draws a sparkline of the given values or updates the settings from a toggle state.
class TrendOrSettingsFn : (Any?) -> Any? {
    private val kind: Int
    val e: Any
    val color: Color
    constructor(e: List<*>, color: Color) {
        this.kind = 0
        this.e = e
        this.color = color
    }
    constructor(color: Color, e: MutableState<Boolean>) {
        this.kind = 1
        this.e = e
        this.color = color
    }
    override fun invoke(input: Any?): Any? {
        when (this.kind) {
            0 -> {
                val scope = input as DrawScope
                val vals = this.e as List<Int>
                // The floor of 1 keeps the scale positive when every value is zero or below; an
                // empty list makes max() throw.
                val mx = maxOf(1, vals.max())
                val path = Path()
                vals.forEachIndexed { i, v ->
                    val x = scope.size.width * i / (vals.size - 1).coerceAtLeast(1)
                    // Leaves a 2 px margin at top and bottom: value 0 sits at height minus 2, the
                    // maximum at 2.
                    val y = scope.size.height - 2f - (scope.size.height - 4f) * (v / mx.toFloat())
                    if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
                }
                val fill = Path().apply {
                    addPath(path)
                    lineTo(scope.size.width, scope.size.height)
                    lineTo(0f, scope.size.height)
                    close()
                }
                scope.drawPath(fill, this.color.copy(alpha = 0.10f))
                scope.drawPath(path, this.color, style = Stroke(width = 4f, join = StrokeJoin.Round))
                return Unit
            }
            else -> {
                val state = input as AppState
                val v = this.e as MutableState<Boolean>
                // Returns a new state with trail style forced to 2 and the trail shown only while
                // the toggle is true.
                return state.copy(settings = state.settings.copy(trailStyle = 2, trailColor = this.color, showTrail = v.value))
            }
        }
    }
}

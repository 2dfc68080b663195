/*
 * Draws a line chart onto a DrawScope. Both series are scaled against a shared maximum, and three
 * grid lines are laid down first. The area under the main series gets a fading fill, then the
 * second series is drawn dashed and the main series solid on top. Last comes a marker at either
 * the hovered point or the latest point. The hover index comes from hoverState, which the drag and
 * tap handlers in this package write; -1 means no hover.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import com.galderel.app.ui.theme.F

internal class ChartDrawer(
    private val values: List<Int>,
    private val otherValues: List<Int>,
    private val lineColor: Color,
    private val hoverState: MutableIntState,
) : Function1<Any?, Unit> {
    /**
     * The argument must be a DrawScope, or the cast throws ClassCastException.
     */
    override fun invoke(p1: Any?) {
        val scope = p1 as DrawScope
        val cur = values
        val n = cur.size
        // xAt divides by n - 1, so fewer than two points would break it; in that case nothing is
        // drawn.
        if (n >= 2) {
            val meMax = cur.maxOrNull() ?: 0
            val netMax = otherValues.maxOrNull() ?: 0
            // The floor of 1 keeps ChartYMapper's divisor nonzero for all-zero or empty data, and
            // the extra 10% leaves headroom above the peak; maxima 50 and 80 give 88.
            val maxVal = (maxOf(meMax, netMax, 1) * 1.1f)

            // Index 0 sits at the left edge and n - 1 at the right; with width 400 and n = 5,
            // index 2 lands at x = 200.
            fun xAt(i: Int) = i * scope.size.width / (n - 1)
            val yAt = ChartYMapper(scope, maxVal)

            listOf(0.25f, 0.5f, 0.75f).forEach { f ->
                scope.drawLine(
                    F.surface2,
                    Offset(0f, scope.size.height * f),
                    Offset(scope.size.width, scope.size.height * f),
                    2f
                )
            }

            val line = Path()
            cur.forEachIndexed { i, v ->
                val x = xAt(i).toFloat()
                val y = yAt(v).toFloat()
                if (i == 0) line.moveTo(x, y) else line.lineTo(x, y)
            }

            // Closed copy of the line, used to fill the area below it
            val area = Path().apply {
                addPath(line)
                // The line ends at x = width, so dropping to the bottom corners and closing
                // encloses the region under the curve.
                lineTo(scope.size.width, scope.size.height)
                lineTo(0f, scope.size.height)
                close()
            }

            scope.drawPath(
                area,
                Brush.verticalGradient(
                    listOf(
                        lineColor.copy(alpha = 0.18f),
                        lineColor.copy(alpha = 0f)
                    )
                )
            )

            val network = Path()
            // xAt spaces points by the main series' size, so this series lines up index for index
            // with the main line.
            otherValues.forEachIndexed { i, v ->
                val x = xAt(i).toFloat()
                val y = yAt(v).toFloat()
                if (i == 0) network.moveTo(x, y) else network.lineTo(x, y)
            }

            scope.drawPath(
                network,
                Color(0xFFA3AABA),
                style = Stroke(
                    3f,
                    cap = StrokeCap.Butt,
                    join = StrokeJoin.Miter,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(12f, 12f))
                )
            )

            scope.drawPath(
                line,
                lineColor,
                style = Stroke(6f, cap = StrokeCap.Round, join = StrokeJoin.Round)
            )

            // A non-negative index adds a dashed vertical guide and a ringed marker there;
            // otherwise only the latest point gets a dot.
            if (hoverState.intValue >= 0) {
                scope.drawLine(
                    Color(0xFFC3CADA),
                    Offset(xAt(hoverState.intValue).toFloat(), 0f),
                    Offset(xAt(hoverState.intValue).toFloat(), scope.size.height),
                    3f,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(8f, 8f))
                )
                scope.drawCircle(
                    Color.White,
                    13f,
                    Offset(xAt(hoverState.intValue).toFloat(), yAt(cur[hoverState.intValue]).toFloat())
                )
                scope.drawCircle(
                    lineColor,
                    13f,
                    Offset(xAt(hoverState.intValue).toFloat(), yAt(cur[hoverState.intValue]).toFloat()),
                    style = Stroke(6f)
                )
            } else {
                scope.drawCircle(
                    lineColor,
                    11f,
                    Offset(xAt(n - 1).toFloat(), yAt(cur[n - 1]).toFloat())
                )
            }
        }
    }
}

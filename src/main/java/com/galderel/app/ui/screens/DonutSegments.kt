/*
 * Draws a donut chart with one arc per nonzero count, colored from CH_NAMES by its key, or navy if
 * the key is absent. The entry at highlight is drawn thicker, and when width is not negative every
 * entry except the one at that index is faded.
 */
package com.galderel.app.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import com.galderel.app.ui.theme.F

class DonutSegments(private val total: Int, private val counts: ArrayList<Int>, private val keys: List<String>, private val highlight: Int, private val width: Int) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Radius is 41% of the width, so even the thickest stroke centered on it stays inside the
        // square.
        val radius = scope.size.width / 2f - scope.size.width * 0.09f
        val base = scope.size.width * 0.11f
        val total = this.total

        // With a total of zero, a plain ring stands in for the chart.
        if (total == 0) scope.drawCircle(
            color = F.surface2,
            radius = radius,
            style = Stroke(width = base)
        )

        // Segments start at the top; each arc leaves a small gap to its neighbours
        var start = -90f
        this.counts.forEachIndexed { i, counts ->
            if (counts == 0) return@forEachIndexed

            // This is the sweep in degrees; a count of 3 out of 10 gives 108.
            val segmentStrokeWidth = 360f * counts / total
            val segmentColor = CH_NAMES[keys[i]]
                ?.second
                ?: F.navy

            // Trimming 1 degree at each end leaves a 2 degree gap between arcs, and tiny segments
            // still show at least 0.5 degrees.
            scope.drawArc(
                color = segmentColor.copy(alpha = if (width < 0 || width == i) 1f else 0.25f),
                startAngle = start + 1f,
                sweepAngle = (segmentStrokeWidth - 2f).coerceAtLeast(0.5f),
                useCenter = false,
                size = Size(radius * 2, radius * 2),
                topLeft = Offset(scope.size.width / 2 - radius, scope.size.height / 2 - radius),
                style = Stroke(
                    width = base * if (i == highlight) 1.5f else 1f
                )
            )
            start += segmentStrokeWidth
        }
    }
}

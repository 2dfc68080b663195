/*
 * Renders one report chart card: a heading with the selected series' total and its change against
 * the previous period, a readout line, a chart canvas, date labels along the axis and a legend.
 * The hovered index lives in the shared MutableIntState. Drag and tap handlers write it, and both
 * the readout and drawChart read it. A negative value means nothing is hovered. The pointerInput
 * blocks are keyed on report and sel, so their handlers restart when either changes.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.data.GalderelApi.Report
import com.galderel.app.ui.theme.F

/** Head + hover readout + the interactive chart itself (call inside RCard). */
@Composable
private fun ColumnScope.ReportChartCard(sel:Int, chs:List<String>, cur:List<Int>, prev:List<Int>, report:Report, hoverDelegate:MutableIntState, col:Color){
  // A negative sel means all channels. Otherwise chs[sel] is looked up in CH_NAMES, and a missing
  // entry yields an empty name. A null result from delta leaves the change part blank.
  Head("${if(sel<0)"All channels" else CH_NAMES[chs[sel]]?.first.orEmpty()} over time",
    "${fmt(cur.sum())}  ${delta(cur.sum(),prev.sum(),false)?.first.orEmpty()}")
  // Label for a date index — recomputed only when the report changes.
  val labelAt=remember(report){labelFunction(report)}
  // getOrElse makes an out-of-range hover index show 0 instead of throwing. The hint names weeks
  // only when report.days is 90.
  Text(if(hoverDelegate.value>=0) "${labelAt(hoverDelegate.value)}: ${fmt(cur.getOrElse(hoverDelegate.value){0})}  (last period "+fmt(prev.getOrElse(hoverDelegate.value){0})+")"
       else "Drag across the chart to read each ${if(report.days==90)"week" else "day"}",
    color=if(hoverDelegate.value>=0)F.ink else F.muted,fontSize=12.sp,fontWeight=if(hoverDelegate.value>=0)FontWeight.Bold else FontWeight.Normal)
  // Drag and tap both update the hovered index; the canvas redraws from it.
  Canvas(Modifier.fillMaxWidth().height(170.dp).padding(top=6.dp)
    .pointerInput(report,sel){dragRead(cur,hoverDelegate)}
    .pointerInput(report,sel){tapRead(cur,hoverDelegate)}){
    drawChart(cur,prev,col,hoverDelegate)
  }
  Row(Modifier.fillMaxWidth(),horizontalArrangement=Arrangement.SpaceBetween,verticalAlignment=Alignment.Top){
    // distinct drops repeated indices on short series. For example, a size of 2 gives 0,1,1, which
    // becomes 0,1.
    listOf(0,cur.size/2,cur.size-1).distinct().forEach{Text(labelAt(it),color=F.muted,fontSize=10.5.sp)}
  }
  Row(Modifier.padding(top=4.dp),horizontalArrangement=Arrangement.spacedBy(16.dp),verticalAlignment=Alignment.Top){Legend(col,false,"This period");Legend(Color(0xFFA3AABA),true,"Last period")}
}

/** The date of bucket i, from the report's start and step: "3 Mar". */
fun labelFunction(report: Report): (Int) -> String {
    val f = java.text.SimpleDateFormat("d MMM", java.util.Locale.getDefault())
    return { i -> f.format(java.util.Date(report.start + i * report.step)) }
}

/** The series index under x on a chart as wide as this pointer area. */
private fun PointerInputScope.indexAt(x: Float, n: Int) =
    if (n < 2) 0 else (x / size.width * (n - 1) + 0.5f).toInt().coerceIn(0, n - 1)

/** Dragging across the chart reads each point; letting go clears the reading. */
suspend fun PointerInputScope.dragRead(cur: List<Int>, hover: MutableIntState) {
    detectHorizontalDragGestures(onDragEnd = { hover.intValue = -1 }, onDragCancel = { hover.intValue = -1 }) { change, _ ->
        hover.intValue = indexAt(change.position.x, cur.size)
    }
}

/** A tap reads the point under it; a second tap on it clears the reading. */
suspend fun PointerInputScope.tapRead(cur: List<Int>, hover: MutableIntState) {
    detectTapGestures { off -> val i = indexAt(off.x, cur.size); hover.intValue = if (hover.intValue == i) -1 else i }
}

/** This period as a solid line over last period's dashed grey one, both on one scale, and a guide at the hovered point. */
fun DrawScope.drawChart(cur: List<Int>, prev: List<Int>, col: Color, hover: MutableIntState) {
    val mx = maxOf(cur.maxOrNull() ?: 1, prev.maxOrNull() ?: 1, 1).toFloat()
    fun line(s: List<Int>, color: Color, dash: Boolean) {
        if (s.size < 2) return
        val path = Path()
        s.forEachIndexed { i, v ->
            val x = i * size.width / (s.size - 1); val y = size.height - (v / mx) * size.height * 0.92f - 4
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        drawPath(path, color, style = Stroke(width = if (dash) 4f else 6f, cap = StrokeCap.Round,
            pathEffect = if (dash) PathEffect.dashPathEffect(floatArrayOf(14f, 12f)) else null))
    }
    line(prev, Color(0xFFA3AABA), true); line(cur, col, false)
    val h = hover.intValue
    if (cur.size > 1 && h in cur.indices) {
        val x = h * size.width / (cur.size - 1)
        drawLine(col.copy(alpha = 0.3f), Offset(x, 0f), Offset(x, size.height), strokeWidth = 2f)
    }
}

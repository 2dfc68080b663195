/*
 * Shows a business report for a chosen period of 7, 30 or 90 days. ReportsScreen loads a
 * GalderelApi.Report whenever the period or sign-in state changes. It then shows a sign-in prompt, an
 * error, a loading skeleton or the Report composable. Report first folds the channels named in
 * `others` into one "others" channel, and every card is drawn from that folded copy. The selected
 * channel index is held in ReportsScreen and passed down; taps on the donut or legend call back up
 * to change it, which redraws the trend line and the Conversations sparkline.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.Ctx
import com.galderel.app.data.GalderelApi
import com.galderel.app.ui.components.EmptyState
import com.galderel.app.ui.components.SkeletonRows
import com.galderel.app.ui.theme.F
import kotlin.math.atan2

// ---------------------------------------------------------------------------
// UI helper functions
// ---------------------------------------------------------------------------
fun fmt(n: Int): String = "%,d".format(n)
@JvmName("fmtOf") fun Int.fmt(): String = fmt(this)
/**
 * Formats seconds as a duration: 45 gives "45 sec", 125 gives "2m 5s", 120 gives "2m" because a
 * zero remainder is dropped, and null gives a dash. From one hour up, s / 360 is whole tenths of
 * an hour, so 5400 gives 15 and prints "1.5 h", while 5399 truncates to 14 and prints "1.4 h".
 */
fun dur(s: Int?): String = when {
    s == null -> "—"
    s < 60 -> "$s sec"
    s < 3600 -> "${s / 60}m${if (s % 60 > 0) " ${s % 60}s" else ""}"
    else -> "${s / 360 / 10.0} h"
}
/**
 * Returns a change label and whether it counts as good, or null when there is nothing to show.
 * With a previous value of 0, any positive current value reads "New" and counts as good. Zero
 * against zero returns null. The percent uses integer division, which truncates toward zero: 150
 * against 120 gives "▲ 25%", 90 against 120 gives "▼ 25%", and 119 against 120 gives 0, so "▲ 0%".
 * With invert set, a drop or no change is the good case.
 */
fun delta(c: Int, p: Int, invert: Boolean): Pair<String, Boolean>? {
    if (p == 0) return if (c > 0) "New" to true else null
    val d = ((c - p) * 100) / p
    return "${if (d >= 0) "▲" else "▼"} ${kotlin.math.abs(d)}%" to (if (invert) d <= 0 else d >= 0)
}

/**
 * Accent colours used below by the KPI tiles, funnel, call bars and tip.
 */
private val Purple = Color(0xFF7C3AED)
private val Blue = Color(0xFF2563EB)
private val Green = Color(0xFF16A34A)
private val RedC = Color(0xFFDC2626)
/**
 * Maps a channel key to its display name and colour. Keys not listed here fall back to the raw
 * key, or the capitalised key in the breakdown card, and to F.muted for colour.
 */
val CH_NAMES = mapOf(
    "whatsapp" to ("WhatsApp" to Color(0xFF25D366)), "sms" to ("SMS" to Color(0xFF1A73E8)),
    "calls" to ("Calls" to Color(0xFFDC2626)), "instagram" to ("Instagram" to Color(0xFFDD2A7B)),
    "facebook" to ("Messenger" to Color(0xFF7C3AED)), "web" to ("Chat page" to Color(0xFF0B2A8F)),
    "email" to ("Email" to Color(0xFF0891B2)), "others" to ("Others" to Color(0xFF64748B)),
    "tiktok" to ("TikTok" to Color(0xFF111111)), "telegram" to ("Telegram" to Color(0xFF229ED9)),
    "snapchat" to ("Snapchat" to Color(0xFFE6C300)),
)

/**
 * A KPI tile shows a label and a bold value, with an optional change label that is green when good
 * and red otherwise. Below that it draws a sparkline. When the series is null or has a single
 * point, it shows a fixed caption instead. Callers pass the change from delta and a weighted
 * modifier so that tiles share a row evenly.
 */
@Composable
fun Kpi(label: String, value: String, delta: Pair<String, Boolean>?, series: List<Int>?, color: Color, modifier: Modifier) {
    Column(modifier.clip(RoundedCornerShape(16.dp)).background(F.white)
        .border(1.dp, F.line, RoundedCornerShape(16.dp)).padding(12.dp)) {
        Text(label, color = F.muted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
        Row(verticalAlignment = Alignment.Bottom) {
            Text(value, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, maxLines = 1)
            if (delta != null) Text("  ${delta.first}", Modifier.padding(bottom = 3.dp),
                color = if (delta.second) Green else RedC, fontSize = 11.5.sp, fontWeight = FontWeight.Bold)
        }
        // The sparkline needs at least two points because x is spread as i * width / (size - 1).
        if (series != null && series.size > 1) {
            Canvas(Modifier.fillMaxWidth().height(28.dp).padding(top = 4.dp)) {
                // Values are scaled against the series maximum, floored at 1. This way an all-zero
                // series draws a flat line along the bottom instead of dividing by zero.
                val mx = (series.maxOrNull() ?: 1).coerceAtLeast(1)
                val p = Path()
                // With 7 points on a 300 px wide canvas, each step is 50 px. y is flipped because
                // canvas y grows downward, so the maximum sits at the top edge and 0 at the
                // bottom.
                series.forEachIndexed { i, v ->
                    val x = i * size.width / (series.size - 1); val y = size.height - (v.toFloat() / mx) * size.height
                    if (i == 0) p.moveTo(x, y) else p.lineTo(x, y)
                }
                drawPath(p, color, style = Stroke(width = 5f, cap = StrokeCap.Round))
            }
        } else Text("Average time to the first answer", Modifier.padding(top = 8.dp), color = F.muted, fontSize = 11.sp)
    }
}

/**
 * Legend swatch: a short horizontal line in the given colour, solid when active and dashed with 8
 * px dashes and gaps otherwise, followed by the label.
 */
@Composable
fun Legend(color: Color, active: Boolean, label: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Canvas(Modifier.width(18.dp).height(6.dp)) {
            drawLine(color, Offset(0f, size.height / 2), Offset(size.width, size.height / 2),
                strokeWidth = 4f, cap = StrokeCap.Round, pathEffect = if (active) null else PathEffect.dashPathEffect(floatArrayOf(8f, 8f)))
        }
        Text("  $label", color = F.muted, fontSize = 12.sp)
    }
}

/**
 * Card frame used by every report section: full width, rounded 16 dp corners, a border, and 14 dp
 * padding around the column content.
 */
@Composable
fun RCard(content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(F.white)
        .border(1.dp, F.line, RoundedCornerShape(16.dp)).padding(14.dp), content = content)
}

/**
 * The title takes all remaining width, so the subtitle stays pinned to the right edge.
 */
@Composable
fun Head(title: String, subtitle: String) {
    Row(Modifier.fillMaxWidth().padding(bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, Modifier.weight(1f), fontWeight = FontWeight.ExtraBold, fontSize = 15.sp)
        Text(subtitle, color = F.muted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** The selected channel's series, or the per-point total over all channels when none is selected. */
fun reportSeries(selCh: Int, r: GalderelApi.Report, pool: List<List<Int>>): List<Int> =
    if (selCh in pool.indices) pool[selCh]
    else (0 until r.n).map { i -> pool.sumOf { row -> if (i in row.indices) row[i] else 0 } }

/** Rows of the kept channels, followed by one row summing the merged channels point by point. */
fun groupOthersPick(keep: List<Int>, merge: List<Int>, src: List<List<Int>>): List<List<Int>> {
    // An index outside src yields an empty row instead of throwing, so a report whose series list
    // is shorter than its channel list can still be grouped.
    val kept = keep.map { if (it in src.indices) src[it] else emptyList() }
    val merged = merge.map { if (it in src.indices) src[it] else emptyList() }
    // The summed row is as long as the longest merged row, and shorter rows add 0 past their end.
    // For example, merged rows [1,2,3] and [4,5] give [5,7,3]. An empty merge list gives an empty
    // summed row.
    val len = merged.maxOfOrNull { it.size } ?: 0
    val summed = (0 until len).map { i -> merged.sumOf { row -> if (i in row.indices) row[i] else 0 } }
    // The summed row goes last, matching the "others" name that Report appends last to the channel
    // list.
    return kept + listOf(summed)
}

/**
 * Draws every report section for one loaded report. selCh indexes the folded channel list, and -1
 * means all channels. onSelect passes taps on the donut or legend to whoever owns that index.
 */
@Composable
fun Report(ctx: Ctx, r: GalderelApi.Report, selCh: Int, onSelect: (Int) -> Unit) {
    // Channels named in `others` are merged into one "others" entry; the merged
    // channels are kept aside with their totals, biggest first.
    val base = remember(r) {
        // Example: channels [whatsapp, sms, tiktok, snapchat] with others [tiktok, snapchat] keep
        // indices 0 and 1 and merge 2 and 3. The result is channels [whatsapp, sms, others], with
        // a third series row that sums tiktok and snapchat point by point.
        val groupIdx = r.others.toSet()
        val keepIdx = r.channels.indices.filter { r.channels[it] !in groupIdx }
        val mergeIdx = r.channels.indices.filter { r.channels[it] in groupIdx }
        // When nothing is merged, the original report is used unchanged with an empty breakdown
        // list.
        if (mergeIdx.isEmpty()) r to emptyList<Pair<String, Int>>() else {
            val channels = keepIdx.map { r.channels[it] } + "others"
            val cur = groupOthersPick(keepIdx, mergeIdx, r.cur)
            // Current and previous series are folded with the same indices so the trend compares
            // like with like. The other report fields are copied across as they are. The breakdown
            // totals come from the unfolded current rows, sorted from largest to smallest.
            val prev = groupOthersPick(keepIdx, mergeIdx, r.prev)
            (GalderelApi.Report(r.days, r.start, r.step, r.n, channels, cur, prev, r.kpi, r.funnel,
                r.heat, r.who, r.tip, r.calls, r.others, r.email) to
                mergeIdx.map { r.channels[it] to (r.cur.getOrNull(it)?.sum() ?: 0) }
                    .sortedByDescending { it.second })
        }
    }
    // br is the folded report that every section below reads. onlyLow holds the merged channel
    // names with their totals and is empty when nothing was merged.
    val br = base.first; val onlyLow = base.second
    val chs = br.channels; val cur = br.cur

    // Both series follow the same selection: a single channel's row, or the point-by-point total
    // across all channels when selCh is -1 or out of range.
    val current = reportSeries(selCh, br, cur)
    val prevSeries = reportSeries(selCh, br, br.prev)

    // KPI row
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
        // The Conversations sparkline reuses the trend series, so it changes with the selected
        // channel while its headline count does not. Index 0 of each KPI pair is read as the
        // current value and index 1 as the previous one.
        br.kpi.let { k ->
            Kpi("Conversations", fmt(k.conversations[0]), delta(k.conversations[0], k.conversations[1], false), current, F.navy, Modifier.weight(1f))
            // When the calls values are null, this tile falls back to the missed-answered pair and
            // its series.
            Kpi("Calls answered", fmt((k.callsAnswered ?: k.missedAnswered)[0]), delta((k.callsAnswered ?: k.missedAnswered)[0], (k.callsAnswered ?: k.missedAnswered)[1], false),
                k.callsSeries ?: k.missedSeries, RedC, Modifier.weight(1f))
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
        br.kpi.let { k ->
            Kpi("New customers", fmt(k.newCustomers[0]), delta(k.newCustomers[0], k.newCustomers[1], false), k.newSeries, Green, Modifier.weight(1f))
            // First-reply KPI; the change is inverted because a shorter reply time is better.
            val fr = k.firstReply
            // getOrNull lets a short or empty pair show a dash instead of throwing.
            val frM = fr.getOrNull(0); val frP = fr.getOrNull(1)
            val frValue = dur(frM)
            // The change is skipped when either value is missing or the previous value is zero or
            // less, so delta's "New" case never appears on this tile.
            val frDelta = if (frM == null || frP == null || frP <= 0) null else delta(frM, frP, true)
            // A null series makes the tile show its fixed caption instead of a sparkline.
            Kpi("First reply", frValue, frDelta, null, Blue, Modifier.weight(1f))
        }
    }

    // Customer messages per channel; the channels grouped into "others" are
    // broken down separately.
    val chTotals = chs.indices.map { ch -> cur.getOrNull(ch)?.sum() ?: 0 }
    // chTotal is the sum over the folded channels. It is both the donut's full circle and the base
    // for the legend percentages.
    val chTotal = chTotals.sum()
    // The index of the largest channel, taking the first one on a tie, or 0 when there are no
    // channels.
    val topCh = chTotals.indices.maxByOrNull { chTotals[it] } ?: 0
    // With no selection, the legend highlights the biggest channel even though the trend shows all
    // channels.
    val mixSel = if (selCh < 0) topCh else selCh
    RCard {
        Head("Customer messages per channel", "${fmt(chTotal)} total")
        Row(verticalAlignment = Alignment.CenterVertically) {
            // pointerInput is keyed on chTotals, so the tap handler is rebuilt with fresh totals
            // whenever the data changes.
            Canvas(Modifier.width(130.dp).height(130.dp).pointerInput(chTotals) {
                detectTapGestures { off ->
                    val cx = size.width / 2f; val cy = size.height / 2f
                    // Taps farther than 61% of the canvas width from the centre, past the outer edge of the ring, are ignored.
                    if ((off - Offset(cx, cy)).getDistance() > size.width * 61 / 100) return@detectTapGestures
                    // atan2 gives the angle from the positive x axis, turning clockwise on screen.
                    // Adding 90 and wrapping into 0 to 360 puts 0 at the top, matching the
                    // drawing's start at -90. A tap straight right of centre gives 0 + 90 = 90
                    // degrees.
                    val ang = ((Math.toDegrees(atan2(off.y - cy, off.x - cx).toDouble()) + 90 + 360) % 360).toFloat()
                    var start = 0f
                    // Walks the slices in channel order, adding up the sweeps. Every slice whose
                    // range contains the angle calls onSelect, so a tap exactly on a boundary can
                    // call it twice.
                    chTotals.forEachIndexed { i, v ->
                        val sw = 360f * v / chTotal
                        if (ang in start..(start + sw)) onSelect(i)
                        start += sw
                    }
                }
            }) {
                // Drawing starts at -90 degrees, the top, and goes clockwise in channel order, the
                // same order the tap handler walks.
                var start = -90f
                val stroke = size.minDimension * 0.22f
                chTotals.forEachIndexed { ch, v ->
                    val sw = 360f * v / chTotal; if (sw <= 0) return@forEachIndexed
                    drawArc(CH_NAMES[chs[ch]]?.second ?: F.muted, start, sw - 0.5f, useCenter = false, style = Stroke(width = stroke))
                    start += sw
                }
            }
            Spacer(Modifier.width(14.dp))
            Column(Modifier.weight(1f)) {
                // The legend lists channels from largest to smallest while the donut keeps channel
                // order. Each row selects its own index, so both stay in step through selCh.
                chs.indices.sortedByDescending { chTotals[it] }.forEach { ch ->
                    val on = ch == mixSel
                    Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(if (on) Color.Black.copy(alpha = 0.05f) else Color.Transparent, RoundedCornerShape(10.dp))
                        .clickable { onSelect(ch) }.padding(6.dp), verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.size(12.dp).clip(RoundedCornerShape(3.dp)).background(CH_NAMES[chs[ch]]?.second ?: F.muted))
                        // The folded "others" key always reads "Others". Keys not in CH_NAMES show
                        // as they arrive.
                        val nm = if (chs[ch] == "others") "Others" else CH_NAMES[chs[ch]]?.first ?: chs[ch]
                        Text("  $nm", Modifier.weight(1f), fontSize = 12.sp, maxLines = 1)
                        // The percent is rounded to a whole number: 37 of 120 is 30.83, which
                        // prints as "31%".
                        Text("${"%.0f".format(100.0 * chTotals[ch] / maxOf(chTotal, 1))}%  ·  ${fmt(chTotals[ch])}",
                            color = F.muted, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
        // Breakdown of the channels grouped into "Others" above.
        if (onlyLow.isNotEmpty()) {
            // lowTotal sums the merged channels' current totals, so it matches the "Others" slice
            // above.
            val lowTotal = onlyLow.sumOf { it.second }
            Card(Modifier.padding(top = 10.dp), shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = F.surface2)) {
                Column(Modifier.fillMaxWidth().padding(10.dp)) {
                    Text("Others — ${fmt(lowTotal)} messages", fontWeight = FontWeight.Bold, fontSize = 12.sp)
                    Text("Channels with very low volume, grouped together",
                        color = F.muted, fontSize = 10.5.sp, modifier = Modifier.padding(bottom = 6.dp))
                    onlyLow.forEach { (name, n) ->
                        val nm = CH_NAMES[name]?.first ?: name.replaceFirstChar { it.uppercase() }
                        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp)) {
                            Text(nm, Modifier.weight(1f), fontSize = 11.5.sp, color = F.muted, maxLines = 1)
                            Text(fmt(n), fontSize = 11.5.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }
    }

    // Trend, drawn in the selected channel's colour (navy for all channels).
    val trendColor = if (selCh < 0) F.navy else CH_NAMES[chs[selCh]]?.second ?: F.navy
    // The tapped point index, or -1 for none. Because remember is keyed on br and selCh, it resets
    // whenever the data or the selected channel changes.
    var hover by remember(br, selCh) { mutableIntStateOf(-1) }
    RCard {
        // An out-of-range selection falls back to the all-channels label here.
        val trendLabel = if (selCh < 0 || selCh >= chs.size) "All channels"
            else CH_NAMES[chs[selCh]]?.first ?: "This channel"
        // A step of 1 is read as daily buckets and any other step as weekly.
        Head(trendLabel, "${if (br.step == 1L) "Daily" else "Weekly"} activity")
        Text("+ first messages and resolved threads, plotted on the same scale",
            color = F.muted, fontSize = 11.sp, modifier = Modifier.padding(bottom = 6.dp))
        // The chart needs current data and at least two previous points, because each line spreads
        // x over size - 1 steps.
        if (current.isEmpty() || prevSeries.size < 2) Text("Not enough data yet.", color = F.muted, fontSize = 12.sp)
        else {
            // Reading hover once into hv keeps the guide line and the caption below on the same
            // value within one composition.
            val hv = hover
            Column(Modifier.fillMaxWidth().height(170.dp)) {
                Canvas(Modifier.fillMaxWidth().weight(1f).pointerInput(current) {
                    // Maps the tap's x fraction to an index. On a 300 px canvas with 10 points, a
                    // tap at x 155 gives 5.16, which truncates to 5 and is clamped to 0..9.
                    detectTapGestures { off -> hover = (off.x / size.width * current.size).toInt().coerceIn(0, current.size - 1) }
                }) {
                    // Both lines share one maximum, floored at 1, so the last period and the
                    // current one are drawn to the same scale.
                    val mx = maxOf(current.maxOrNull() ?: 1, prevSeries.maxOrNull() ?: 1, 1).toFloat()
                    fun line(s: List<Int>, color: Color, dash: Boolean) {
                        val path = Path()
                        s.forEachIndexed { i, v ->
                            val x = i * size.width / (s.size - 1); val y = size.height - (v / mx) * size.height * 0.92f - 4
                            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
                        }
                        drawPath(path, color, style = Stroke(width = if (dash) 4f else 6f, cap = StrokeCap.Round,
                            pathEffect = if (dash) PathEffect.dashPathEffect(floatArrayOf(14f, 12f)) else null))
                    }
                    // The previous period is drawn first, thinner and dashed in F.muted, so the
                    // current line is drawn over it.
                    line(prevSeries, F.muted, true); line(current, trendColor, false)
                    drawLine(F.line, Offset(0f, size.height - 1), Offset(size.width, size.height - 1), strokeWidth = 2f)
                    // Vertical guide at the tapped point, using the current series' point spacing.
                    if (hv in current.indices) {
                        drawLine(trendColor.copy(alpha = 0.25f), Offset(hv * size.width / (current.size - 1), 0f),
                            Offset(hv * size.width / (current.size - 1), size.height), strokeWidth = 2f)
                    }
                }
                if (hv in current.indices) {
                    // The caption shows the bucket number counting from 1, the current value, and
                    // the same bucket of the previous series, or 0 when that series is shorter.
                    Text("${hv + 1}. ${if (br.step == 1L) "day" else "week"}: ${fmt(current[hv])}  ·  last year: ${fmt(prevSeries.getOrElse(hv) { 0 })}",
                        color = trendColor, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                } else Text("Soft line = last year · dark = now · tap the graph for the exact number",
                    color = F.muted, fontSize = 11.sp)
            }
        }
    }

    // Conversation journey
    val f = br.funnel
    // The funnel must hold at least four values: conversations, replied, gave contact details, and
    // became customer, in that order.
    val steps = listOf(
        Triple("Conversations", f[0], F.navy),
        Triple("Got a reply", f[1], Blue),
        Triple("Gave a name or number", f[2], Purple),
        Triple("Became customer", f[3], Green),
    )
    RCard {
        Head("Conversation journey", "From first message to customer")
        // Bars scale to the first stage, floored at 1, so an empty funnel draws zero-width bars
        // instead of dividing by zero.
        val fmax = br.funnel[0].coerceAtLeast(1)
        steps.forEach { (label, v, color) ->
            Column(Modifier.padding(vertical = 5.dp)) {
                Row { Text(label, Modifier.weight(1f), fontSize = 12.sp, fontWeight = FontWeight.SemiBold); Text(fmt(v), fontSize = 12.sp, fontWeight = FontWeight.ExtraBold) }
                Box(Modifier.fillMaxWidth().padding(top = 3.dp).height(10.dp).clip(RoundedCornerShape(999.dp)).background(F.surface2)) {
                    Box(Modifier.fillMaxWidth(v.toFloat() / fmax).height(10.dp).clip(RoundedCornerShape(999.dp)).background(color))
                }
            }
        }
        // The rate is worked out in integers, so it is a whole percent printed with ".0": 37
        // customers from 120 conversations gives 3700 / 120 = 30, shown as "30.0%". The line is
        // hidden when there are no conversations.
        if (br.funnel[0] > 0) Text("${(100 * br.funnel[3] / br.funnel[0]).let { (it * 10) / 10.0 }}% of conversations end as a customer.",
            Modifier.padding(top = 8.dp), color = F.muted, fontSize = 11.sp)
    }

    // Missed calls, day by day.
    if (br.calls.isNotEmpty()) {
        // Bars scale to the busiest day's total calls, floored at 1.
        val mmax = maxOf(1, br.calls.maxOf { it.calls })
        RCard {
            Head("Missed calls, day by day", "Recovered from the phone log")
            // The headline total counts only missed calls, summed across all days.
            val total = br.calls.sumOf { it.missed }
            Text("${fmt(total)} missed in this period", color = F.muted, fontSize = 11.sp, modifier = Modifier.padding(bottom = 8.dp))
            br.calls.forEach { day ->
                val miss = day.missed; val calls = day.calls
                Row(Modifier.fillMaxWidth().padding(vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(day.day, Modifier.width(64.dp), fontSize = 11.sp, color = F.muted)
                    Box(Modifier.weight(1f).height(8.dp).clip(RoundedCornerShape(999.dp)).background(F.surface2)) {
                        // Two bars overlap in one track: a pale one for all calls and a solid one
                        // for missed calls on top. The missed bar is capped at full width.
                        Box(Modifier.fillMaxWidth(calls.toFloat() / mmax).height(8.dp).clip(RoundedCornerShape(999.dp)).background(RedC.copy(alpha = 0.28f)))
                        Box(Modifier.fillMaxWidth((miss.toFloat() / mmax).coerceAtMost(1f)).height(8.dp).clip(RoundedCornerShape(999.dp)).background(RedC))
                    }
                    Text("$miss missed", Modifier.padding(start = 8.dp), fontSize = 11.sp, fontWeight = FontWeight.ExtraBold, color = RedC)
                }
            }
            // Legend chips for the two bar shades.
            Row(Modifier.padding(top = 10.dp)) {
                Card(Modifier.padding(end = 6.dp), colors = CardDefaults.cardColors(containerColor = RedC.copy(alpha = 0.15f)), shape = RoundedCornerShape(6.dp)) {
                    Text("▇ missed", Modifier.padding(horizontal = 8.dp, vertical = 3.dp), color = RedC, fontSize = 10.5.sp, fontWeight = FontWeight.Bold)
                }
                Card(colors = CardDefaults.cardColors(containerColor = F.surface2), shape = RoundedCornerShape(6.dp)) {
                    Text("▇ all calls", Modifier.padding(horizontal = 8.dp, vertical = 3.dp), color = F.muted, fontSize = 10.5.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
        // How many of those calls got a reply.
        RCard { CallsBlock(br, mmax) }
    }

    // E-mail, only when there is at least one mailbox.
    r.email?.takeIf { it.boxes > 0 }?.let { e ->
        val stages = listOf(
            Triple("Received", e.received.getOrElse(0) { 0 }, F.navy),
            Triple("Answered by AI", e.aiReplied, Purple),
            Triple("AI drafts", e.aiDrafts, Blue),
            Triple("Needs you", e.needsYou, Color(0xFFEA580C)),
            Triple("Sent", e.sent, Green),
        )
        // Bars scale to the largest stage count, floored at 1. The Received stage reads the first
        // entry of e.received and shows 0 when that list is empty.
        val emax = maxOf(1, stages.maxOf { it.second })
        // What came in against the period before, then each stage.
        RCard { ReportsBlock(e, stages, emax) }
        RCard {
            // The second entry of received, when present, gives the footer percentage taken
            // against aiReplied: 12 and 48 give 25. Zero AI replies shows 0% rather than dividing
            // by zero.
            val internal = if (e.received.size > 1) e.received[1] else 0
            val internalRate = if (e.aiReplied > 0) (100 * internal) / e.aiReplied else 0
            Head("E-mail", "E-MAIL")
            Text("Drafted by AI, sent once you approve. Every message found its owner.",
                color = F.muted, fontSize = 10.5.sp, modifier = Modifier.padding(bottom = 10.dp))
            stages.forEach { (label, n, color) ->
                Row(Modifier.fillMaxWidth().padding(vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(label, Modifier.width(98.dp), fontSize = 11.sp, color = F.muted, maxLines = 1)
                    // The fraction is capped at 1, so a stage can never overflow its track.
                    val frac = (n.toFloat() / emax).coerceAtMost(1f)
                    Box(Modifier.weight(1f).height(14.dp).clip(RoundedCornerShape(7.dp)).background(F.surface2)) {
                        Row(Modifier.fillMaxWidth(frac)) {
                            // The fixed 14 dp lead block appears only on a full-width bar. The
                            // weighted box fills the rest of the fraction.
                            Box(Modifier.width(if (frac >= 1f) 14.dp else 0.dp).fillMaxHeight().background(color))
                            Box(Modifier.weight(1f).fillMaxHeight().background(color))
                        }
                    }
                    // A fixed-width, right-aligned column keeps the counts lined up across rows.
                    Text(fmt(n), Modifier.width(44.dp), textAlign = TextAlign.End,
                        fontSize = 11.5.sp, fontWeight = FontWeight.ExtraBold)
                }
            }
            Text("${fmt(e.sent)} sent out · $internalRate% sent by humans after night tightened · ${e.boxes} ungated inboxes still needing routing.",
                modifier = Modifier.padding(top = 11.dp), color = F.muted, fontSize = 10.5.sp)
        }
    }

    // Activity by weekday and time of day, with the busiest cell.
    val dow = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")
    // Eight slot labels, one for each heat column 0..7.
    val slots = listOf("7a", "9a", "11a", "1p", "3p", "5p", "7p", "9p")
    // hmax is the largest cell, floored at 1, so an all-zero grid renders every cell at the base
    // alpha.
    val hmax = maxOf(1, br.heat.flatten().maxOrNull() ?: 0)
    // Only cells with a positive count can become the best cell. The strict comparison keeps the
    // earliest cell on a tie, scanning day by day and then slot by slot.
    var best = -1 to -1
    var bestV = 0
    br.heat.forEachIndexed { d, row ->
        row.forEachIndexed { s, v ->
            if (v > bestV) {
                bestV = v
                best = d to s
            }
        }
    }
    RCard {
        Head("Week of the week", "When conversations happen")
        // getOrElse prints a blank if the best cell lies beyond the seven day or eight slot
        // labels.
        if (bestV > 0) Text("${fmt(bestV)} conversations in ${slots.getOrElse(best.second) { "" }} on ${dow.getOrElse(best.first) { "" }}.",
            color = F.muted, fontSize = 11.sp, modifier = Modifier.padding(bottom = 8.dp))
        Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(0.dp),
            colors = CardDefaults.cardColors(containerColor = Color.Transparent)) {
            // Horizontal scroll lets the 28 dp label column plus eight 30 dp cells fit on narrow
            // screens.
            Column(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())) {
                Row { Spacer(Modifier.width(28.dp)); slots.forEach { s -> Text(s, Modifier.width(30.dp), textAlign = TextAlign.Center, fontSize = 9.5.sp, color = F.muted, fontWeight = FontWeight.Bold) } }
                dow.forEachIndexed { di, name ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(name, Modifier.width(28.dp), fontSize = 10.sp, color = F.muted, fontWeight = FontWeight.Bold)
                        (0..7).forEach { s ->
                            val v = br.heat.getOrElse(di) { emptyList() }.getOrElse(s) { 0 }
                            // Alpha runs from 0.08 for an empty cell to 1.0 for the busiest. A
                            // cell at half of hmax gets 0.08 + 0.46 = 0.54.
                            val a = 0.08f + 0.92f * v / hmax
                            Box(Modifier.width(30.dp).padding(1.5.dp).aspectRatio(1f).clip(RoundedCornerShape(4.dp))
                                .background(F.navy.copy(alpha = a)))
                        }
                    }
                }
            }
        }
        Text("SAT · SUN", modifier = Modifier.padding(top = 8.dp), color = F.muted, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }

    // Who is helping
    val w = br.who
    // The total is floored at 1 so the shares and bar fractions stay finite when there were no
    // replies.
    val whoTotal = maxOf(1, w.ai + w.template + w.team)
    RCard {
        Head("Who is helping", "Replies by AI, templates and your team")
        val rows = listOf(Triple("AI", w.ai, Purple),
            Triple("Templates & quick replies", w.template, Blue), Triple("Your team", w.team, F.navy))
        rows.forEach { (label, n, color) ->
            Column(Modifier.padding(vertical = 5.dp)) {
                Row { Text(label, Modifier.weight(1f), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    Text("${fmt(n)}  ·  ${(100.0 * n / whoTotal).let { (Math.round(it * 10) / 10.0) }}%",
                        fontSize = 11.5.sp, fontWeight = FontWeight.ExtraBold, color = F.muted) }
                Box(Modifier.fillMaxWidth().padding(top = 4.dp).height(9.dp)) {
                    Box(Modifier.fillMaxWidth(n.toFloat() / whoTotal).height(9.dp).clip(RoundedCornerShape(999.dp)).background(color))
                }
            }
        }
        // The footer names the team when it has any replies, and otherwise the largest source.
        // rows always has three entries, so maxByOrNull cannot return null here.
        val lead = rows.firstOrNull { it.first == "Your team" && it.second > 0 }
            ?: rows.maxByOrNull { it.second }!!
        // The lead's label is lower-cased to fit the sentence, so "Your team" reads "your team".
        Text("${(100.0 * lead.second / whoTotal).let { ((it * 10) / 10.0) }}% replied by ${lead.first.lowercase()} · ${fmt(whoTotal)} total.",
            modifier = Modifier.padding(top = 8.dp), color = F.muted, fontSize = 11.sp)
    }
    // Who answered, with each one's average reply time.
    RCard { Response(w, whoTotal) }

    // Tip
    br.tip?.let { tip ->
        Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
            .background(Brush.linearGradient(if (F.dark) listOf(Color(0xFF2A2540), Color(0xFF1F2C34)) else listOf(Color(0xFFF6F2FE), Color(0xFFEEF3FF))))
            .border(1.dp, if (F.dark) Color(0xFF3B3258) else Color(0xFFE4DCFB), RoundedCornerShape(16.dp)).padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            Box(Modifier.size(34.dp).clip(RoundedCornerShape(10.dp)).background(Purple), contentAlignment = Alignment.Center) {
                Text("✦", color = Color.White, fontSize = 16.sp)
            }
            Column(Modifier.weight(1f)) {
                Text(tip.text, fontSize = 14.sp)
                // Maps the tip action to a tab key: "bulk" goes to the bulk tab, and "calls", "ai"
                // and "channels" go to the replies tab.
                val tab = when (tip.action) { "bulk" -> "bulk"; "calls", "ai", "channels" -> "replies"; else -> null }
                val btn = when (tip.action) { "bulk" -> "Send a broadcast ›"; "ai" -> "Open Auto-replies ›"; "calls", "channels" -> "Open Auto-replies ›"; else -> null }
                // The button shows only when both a tab and a label were mapped, so any other
                // action gives a plain tip. Tapping switches to that tab through ctx.tab.
                if (tab != null && btn != null) Text(btn, Modifier.padding(top = 6.dp).clickable { ctx.tab(tab) },
                    color = Purple, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}


/**
 * Owns the period, the loaded report, the error and the selected channel, and picks which of them
 * to show. Only days is saved across recreation, so the chosen period survives while the report is
 * fetched again.
 */
@Composable
fun ReportsScreen(ctx: Ctx) {
    var days by rememberSaveable { mutableIntStateOf(30) }
    var report by remember { mutableStateOf<GalderelApi.Report?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Which channel the trend draws; reset whenever the period changes.
    var selCh by remember { mutableIntStateOf(-1) }
    // A blank auth token counts as signed out. Signing in or out restarts the load.
    val signedIn = ctx.state.settings.authToken.isNotBlank()
    // Runs on first composition and whenever days or signedIn changes, cancelling any load still
    // running for the old key.
    LaunchedEffect(days, signedIn) {
        if (!signedIn) return@LaunchedEffect
        // Clears the selection because channel indices can differ between reports.
        selCh = -1
        error = null
        // Any exception from the fetch becomes null. The previous report stays on screen during
        // the load because report is not cleared first.
        val r = runCatching { GalderelApi.report(days).getOrThrow() }.getOrDefault(null)
        report = r
        // An error appears only when no report came back. It is cleared before each load, so a
        // retry after a period change starts without one.
        if (r == null) error = "Couldn't load the report — check your connection."
    }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Reports", Modifier.weight(1f), style = MaterialTheme.typography.headlineLarge)
            Box(Modifier.size(8.dp).clip(CircleShape).background(Color(0xFF22C55E)))
            Text("  Live · all channels", color = F.green, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }

        Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(999.dp)).background(F.surface2).padding(3.dp)) {
            // Tapping a period chip sets days, which restarts the LaunchedEffect.
            listOf(7, 30, 90).forEach { d ->
                Box(Modifier.weight(1f).clip(RoundedCornerShape(999.dp))
                    .background(if (d == days) F.white else Color.Transparent)
                    .clickable { days = d }.padding(vertical = 8.dp), contentAlignment = Alignment.Center) {
                    Text("$d days", color = if (d == days) F.navy else F.muted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }

        // A local copy lets the else branch pass it as non-null.
        val r = report
        // Order matters: being signed out wins over everything, an error shows only when there is
        // no report, and with neither a report nor an error the skeleton shows while loading.
        when {
            !signedIn -> EmptyState(
                "Sign in to see your report",
                "Your report counts chats, calls and SMS from every channel.")
            r == null && error != null -> EmptyState(
                "Can't load the report", error ?: "")
            r == null -> SkeletonRows(5)
            else -> Report(ctx, r, selCh) { selCh = it }
        }
        Spacer(Modifier.height(8.dp))
    }
}

/*
 * Draws parts of the report cards and the chat list from API report data. The responder breakdown
 * shows a proportional bar with a share and reply time for each responder. The calls list shows
 * one bar per label, scaled to a maximum the caller supplies. The archived row is tappable. None
 * of these composables keeps state of its own: callers pass in the report values, the denominators
 * total and most, and a MutableState that the archived row flips directly.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Archive
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galderel.app.data.GalderelApi
import com.galderel.app.ui.theme.F

/** The report's accent colours, as Reports.kt has them (each file keeps its own Blue and Purple). */
private val Purple = Color(0xFF7C3AED)
private val Blue = Color(0xFF2563EB)
private val RedC = Color(0xFFDC2626)

/**
 * Card body: who answered, as a split bar plus a share and reply time per responder.
 */
@Composable
fun Response(who: GalderelApi.ReportWho, total: Int) {
    Head("Who answered", "average reply time")
    // split bar — one segment per responder, weighted by its count
    Row(
        Modifier
            .fillMaxWidth()
            .height(12.dp)
            .clip(RoundedCornerShape(9.dp))
            .background(F.surface2, RectangleShape),
    ) {
        // A segment is emitted only for a positive count, because Compose rejects a weight of
        // zero. The segments that remain split the width in proportion, so ai=3 and team=1 gives
        // three quarters purple and one quarter orange.
        if (who.ai > 0) Box(Modifier.weight(who.ai.toFloat()).fillMaxSize().background(Purple, RectangleShape))
        if (who.template > 0) Box(Modifier.weight(who.template.toFloat()).fillMaxSize().background(Blue, RectangleShape))
        if (who.team > 0) Box(Modifier.weight(who.team.toFloat()).fillMaxSize().background(F.Orange, RectangleShape))
    }
    Row(Modifier.padding(top = 10.dp)) {
        // Each entry pairs a label, a count and a colour with the reply-time text. Templates
        // always show instant rather than a measured speed. Each entry becomes one of three
        // equal-width columns.
        listOf(
            Triple("AI", who.ai, Purple) to dur(who.aiSpeed),
            Triple("Template", who.template, Blue) to "instant",
            Triple("Your team", who.team, F.Orange) to dur(who.teamSpeed),
        ).forEach { (chip, speed) ->
            val (name, n, color) = chip
            Column(Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(9.dp).clip(RoundedCornerShape(3.dp)).background(color, RectangleShape))
                    Text("  $name", fontSize = 12.sp, color = F.muted)
                }
                // Integer division truncates, so the shares can add up to less than 100: three
                // responders with 1 each and total 3 show 33% apiece.
                Text("${n * 100 / total}%", fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
                Text(speed, fontSize = 12.sp, color = F.muted)
            }
        }
    }
}

/**
 * Card body: calls per label, with a bar scaled against the largest count.
 */
@Composable
fun CallsBlock(r: GalderelApi.Report, most: Int) {
    // The subtitle sums replies and calls over every label.
    Head(
        "Calls",
        "${r.calls.sumOf { it.replied }.fmt()} of ${r.calls.sumOf { it.calls }.fmt()} got a reply"
    )
    // Only the rows after the first get top spacing, so the list starts flush under the header.
    r.calls.forEachIndexed { i, c ->
        Text(
            c.label,
            modifier = Modifier.padding(top = if (i > 0) 6.dp else 0.dp),
            fontSize = 12.5.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) {
                // The bar width is the count's share of most, floored at 12% so that a small or
                // zero count still leaves room for its number. With most=50 and calls=3 the share
                // is 0.06, which is raised to 0.12.
                val f = (c.calls.toFloat() / most).coerceIn(0.12f, 1f)
                // A label with no calls gets a grey bar and muted text instead of red with white
                // text.
                Box(
                    Modifier
                        .fillMaxWidth(f)
                        .height(26.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(if (c.calls > 0) RedC else F.surface2, RectangleShape)
                        .padding(horizontal = 10.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    Text(
                        c.calls.fmt(),
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.ExtraBold,
                        color = if (c.calls > 0) Color.White else F.muted,
                    )
                }
            }
            // The fixed 78 dp column with end alignment keeps the reply counts lined up across
            // rows and leaves the rest of the width to the bars.
            Text(
                "${c.replied.fmt()} replied",
                fontSize = 12.sp, color = F.muted,
                modifier = Modifier.width(78.dp), textAlign = TextAlign.End,
            )
        }
    }
}

/**
 * List row for the archived chats, with their count; tapping it flips [showArchived].
 */
@Composable
fun ArchivedRow(showArchived: MutableState<Boolean>, count: Int) {
    // clickable comes before padding in the chain, so the whole padded row, not just its content,
    // responds to taps.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable { showArchived.value = !showArchived.value }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.width(50.dp), contentAlignment = Alignment.Center) {
            // The icon has no content description, so accessibility services read only the row's
            // text.
            Icon(Icons.Rounded.Archive, null, tint = F.navy)
        }
        Text(
            "   Archived",
            fontWeight = FontWeight.SemiBold,
            color = F.c(0xFF3B4A54, 0xFFD1D7DB),
            modifier = Modifier.weight(1f),
        )
        Text(count.toString(), fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = TimeGrey)
    }
}

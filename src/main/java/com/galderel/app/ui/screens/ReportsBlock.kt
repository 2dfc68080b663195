/*
 * Stateless composables for the reports screen that draw only from the values passed in and report
 * changes through callbacks. ReportsBlock builds a header line and one bar per row, scaled against
 * a caller-supplied maximum. HourPicker steps a 0–23 hour with wrap-around, and CrmSummaryRow lays
 * out three equal-width stats.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.data.GalderelApi
import com.galderel.app.ui.theme.F

/** A cedi amount, whole cedis with thousands grouped: "GH₵1,250". */
fun cedis(amount: Double): String = "GH₵%,.0f".format(amount)

@Composable
fun ReportsBlock(em: GalderelApi.ReportEmail, rows: List<Triple<String, Int, Color>>, most: Int) {
    val received = em.received
    // Compares the first two entries of received, taking a missing entry as 0, and appends the
    // first part of delta's result after a middle dot only when it is non-null.
    val change = delta(received.getOrElse(0) { 0 }, received.getOrElse(1) { 0 }, false)
    val total = fmt(received.getOrElse(0) { 0 })
    Head("Emails", total + " received" + (change?.let { " \u00b7 ${it.first}" } ?: ""))
    // Only rows after the first get top padding; with most = 120, a count of 30 fills 25% of the
    // width and a count of 5 is raised from about 4% to 12%.
    rows.forEachIndexed { i, (label, count, color) ->
        Text(label, fontWeight = FontWeight.SemiBold, fontSize = 12.5.sp, modifier = Modifier.padding(top = if (i > 0) 6.dp else 0.dp))
        // Bar width is the row's share of the largest count, never narrower than 12%
        Box(
            Modifier
                .fillMaxWidth((count.toFloat() / most).coerceIn(0.12f, 1f))
                .height(26.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(if (count > 0) color else F.surface2)
                .padding(horizontal = 10.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // A zero count keeps its minimum-width bar but switches to the surface colour with
            // muted text.
            Text(fmt(count), color = if (count > 0) Color.White else F.muted, fontSize = 12.5.sp, fontWeight = FontWeight.ExtraBold)
        }
    }
}

@Composable
fun HourPicker(label: String, hour: Int, onChange: (Int) -> Unit) {
    Text(label, color = F.muted, fontSize = 12.sp)
    // Adding 23 instead of subtracting 1 keeps the value non-negative, so 0 steps back to 23, and
    // 23 steps forward to 0.
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Steps the hour back and forth, wrapping around the day
        IconButton(onClick = { onChange((hour + 23) % 24) }) {
            Icon(Icons.Default.KeyboardArrowLeft, contentDescription = null)
        }
        // Always two digits, so 7 shows as "07:00".
        Text("%02d:00".format(hour), Modifier.weight(1f), fontWeight = FontWeight.Bold)
        IconButton(onClick = { onChange((hour + 1) % 24) }) {
            Icon(Icons.Default.KeyboardArrowRight, contentDescription = null)
        }
    }
}

@Composable
fun CrmSummaryRow(pipeline: GalderelApi.CrmPipeline?, deals: ArrayList<GalderelApi.CrmDeal>, followUps: Int) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The count is the size of deals, and the value is their summed values formatted by cedis.
        Stat("Open " + pipeline!!.label.lowercase(), deals.size.toString(), Modifier.weight(1f))
        Stat("Pipeline value", cedis(deals.sumOf { it.value }), Modifier.weight(1f))
        // Turns red only when a follow-up is due.
        Stat("Follow-ups due", followUps.toString(), Modifier.weight(1f), if (followUps > 0) F.red else F.ink)
    }
}

/*
 * Column content for the busiest-times card: a header naming the peak day and slot, a row of slot
 * labels, then a heat grid with one row per day from d.heat. pk holds the peak as a (day, slot)
 * index pair and pv holds its count, both read through refs, and hmx scales the cell shading.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.data.GalderelApi
import com.galderel.app.ui.theme.F
import kotlin.jvm.internal.Ref

class ReportBusiestTimes(private val pv: Ref.IntRef, private val dayNames: List<String>, private val pk: Ref.ObjectRef<Any?>, private val slots: List<String>, private val d: GalderelApi.Report, private val hmx: Int) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(c: ColumnScope) = with(c) {
        run {
            // With a peak count of zero the index pair is never read and a placeholder text is
            // shown.
            val s = if (pv.element > 0) "Peak: ${dayNames[(pk.element as Pair<Int, Int>).first]} ${slots[(pk.element as Pair<Int, Int>).second]}m" else "No activity yet"
            Head("Busiest times", s)
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Same 34 dp as the day labels below, so the slot headers line up with their
                // cells.
                Spacer(modifier = Modifier.width(34.dp))
                slots.forEach { s -> Text(modifier = Modifier.weight(1f, fill = true), text = s, color = F.muted, fontSize = 10.sp, textAlign = TextAlign.Companion.Center) }
            }
            // One row per day; a cell's shade grows with its count relative to hmx
            d.heat.forEachIndexed { day, r ->
                Row(
                    modifier = Modifier.padding(top = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = dayNames[day], color = F.muted, fontSize = 10.5.sp, modifier = Modifier.width(34.dp))
                    r.forEachIndexed { s, v ->
                        val hi = day == (pk.element as Pair<Int, Int>).first && s == (pk.element as Pair<Int, Int>).second && pv.element > 0
                        // Alpha runs from 0.06 at count 0 to 0.94 when the count equals hmx; a
                        // count of half hmx gives 0.50.
                        Box(modifier = Modifier.weight(1f, fill = true).padding(horizontal = 2.dp).aspectRatio(1.4f).clip(RoundedCornerShape(6.dp)).background(
                            color = F.navy.copy(alpha = 0.06f + v / hmx.toFloat() * 0.88f)
                        ).then(if (hi) Modifier.border(2.dp, F.Orange, RoundedCornerShape(6.dp)) else Modifier))
                    }
                }
            }
        }
    }
}

/*
 * Draws a "By channel" card with a heading, a 150 dp doughnut that has a label over its centre,
 * and a legend sorted by count. The doughnut's drawing and tap handling come from DonutSegments
 * and ReportTapBlock, built from the same counts and total. Taps on a doughnut slice or a legend
 * row report a channel index through onSelect. The caller passes the chosen index back in as
 * `selected`, where a negative value means nothing is chosen. Percentages use integer division, so
 * they round down.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.input.pointer.PointerInputScope
import com.galderel.app.ui.theme.Ink as ink
import com.galderel.app.ui.theme.Muted as muted
import com.galderel.app.ui.theme.Navy as navy
import com.galderel.app.ui.theme.Surface as surface

/** The "By channel" card: a tappable doughnut with the top or selected channel in its centre and a ranked legend. */
internal class ReportsReportContent(
    private val selected: Int,
    private val counts: ArrayList<Int>,
    private val total: Int,
    private val onSelect: (Int) -> Unit,
    private val channels: List<String>,
    private val topIndex: Int,
    private val subChannels: List<Pair<String, Int>>
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The subtitle depends only on whether `selected` is negative.
        Head("By channel", if (selected < 0) "Tap a channel" else "Tap again for all")
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(150.dp), contentAlignment = Alignment.Center) {
                    // The tap handler is rebuilt only when one of its three inputs changes, so
                    // recomposition does not create a new handler each time.
                    val tapBlock = remember(total, counts, onSelect) { ReportTapBlock(total, counts, onSelect) }
                    val drawBlock = remember(total, counts, channels, topIndex, selected) {
                        DonutSegments(total, counts, channels, topIndex, selected)
                    }
                    // Keying pointerInput on counts, selected and tapBlock restarts its gesture
                    // handling whenever any of them changes, so a tap never acts on stale data.
                    Canvas(
                        Modifier.size(150.dp).pointerInput(counts, selected, tapBlock),
                        drawBlock
                    )
                    // Centre label drawn over the doughnut.
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                        // A total of zero takes priority over the selection state when choosing
                        // this label.
                        Text(if (total == 0) "No activity" else if (selected < 0) "Top channel" else "Selected",
                            color = muted, fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
                        if (total > 0) {
                            // The centre always shows the channel at topIndex, whichever label is
                            // above it, and topIndex must be a valid index into channels.
                            val ck = channels[topIndex]
                            // CH_NAMES gives a display name and colour for a channel key; an
                            // unknown key shows the raw key in navy.
                            val cl = CH_NAMES[ck]
                            Text(cl?.first ?: ck, color = cl?.second ?: navy, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
                            // For example, a count of 37 out of a total of 120 gives 3700 / 120 =
                            // 30%, with the fraction dropped.
                            Text("${fmt(counts[topIndex])} · ${counts[topIndex] * 100 / total}%", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
                // The weight gives the legend all the row width left after the doughnut and the 14
                // dp gap.
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    // Rank the legend by count, highest first.
                    counts.indices.sortedByDescending { counts[it] }.forEach { i ->
                        val (nm, col) = CH_NAMES[channels[i]] ?: (channels[i] to navy)
                        // Requiring a non-zero total means nothing is highlighted when there is no
                        // activity.
                        val isTop = i == topIndex && total > 0
                        // The legend passes the channel's original index i, not its sorted
                        // position, so it selects the same channel as the doughnut.
                        Row(
                            Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp))
                                .background(if (isTop) surface else Color.Transparent, RectangleShape)
                                .clickable { onSelect(i) }
                                .padding(horizontal = 8.dp, vertical = 5.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // When nothing is selected, no row is dimmed; otherwise every row
                            // except the selected one fades.
                            val dim = selected >= 0 && selected != i
                            Box(Modifier.size(10.dp).clip(RoundedCornerShape(3.dp)).background(col.copy(alpha = if (dim) 0.35f else 1f), RectangleShape))
                            Text("  " + nm, Modifier.weight(1f), color = if (dim) muted else ink, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                            // A zero total shows 0% instead of dividing by zero.
                            Text("${if (total > 0) counts[i] * 100 / total else 0}%", color = if (dim) muted else ink, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        }
                        // When drilled into Others, expand the sub-channel breakdown right under the row.
                        if (channels[i] == "others" && selected == i && subChannels.isNotEmpty()) {
                            // The indent sets the breakdown visually beneath its parent row.
                            Column(Modifier.padding(start = 20.dp, bottom = 4.dp), verticalArrangement = Arrangement.Top) {
                                subChannels.forEach { (key, count) ->
                                    val rec = CH_NAMES[key]
                                    // Unknown sub-channel keys are shown with their first letter
                                    // capitalised, for example "email" becomes "Email".
                                    val label = rec?.first ?: key.replaceFirstChar { ch -> ch.uppercase() }
                                    // Unknown sub-channels use the muted colour instead of navy,
                                    // so they stay subordinate to the main rows.
                                    val sc = rec?.second ?: muted
                                    Row(
                                        Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 3.dp),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Box(Modifier.size(8.dp).clip(RoundedCornerShape(2.dp)).background(sc, RectangleShape))
                                        Text("  " + label, Modifier.weight(1f), color = muted, fontSize = 12.5.sp)
                                        // Sub-channels show a formatted raw count, not a
                                        // percentage.
                                        Text(fmt(count), color = muted, fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
                                    }
                                }
                            }
                        }
                    }
                }
            }
    }
}

/** The doughnut's tap handling: a tap on a slice reports that slice's index through onSelect. */
fun ReportTapBlock(total: Int, counts: ArrayList<Int>, onSelect: (Int) -> Unit): suspend PointerInputScope.() -> Unit =
    { detectReportTaps(total, counts, onSelect) }

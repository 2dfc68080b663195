/*
 * Renders a status card body for one sender ID: a heading and a note chosen from status, then,
 * unless rejected is true, a row of three equal-width step columns. Heading and note follow
 * status, while the note colour and whether the track shows follow rejected, and stage sets each
 * step's look.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.ui.theme.F

// Three-step track: submitted -> in review -> live, driven by stage (3 = all done).
// The track is hidden once the sender ID was rejected.
class SenderStatusContent(
    val stage: Int,
    val status: String?,
    val sid: String,
    val rejected: Boolean,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Any status other than approved or rejected, null included, keeps the in-review heading.
        var s = "$sid is in review"
        if (status == "approved") {
            s = "$sid is live"
        } else {
            if (status == "rejected") {
                s = "$sid was not approved"
            }
        }
        // The heading is 16sp bold, with the other styling left at its defaults.
        Text(s, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        // The note uses the same three-way choice on status as the heading, with the in-review
        // wording as the fallback.
        var text = "Networks usually approve in 1 to 3 days. Until then, replies go out as Galderel."
        if (status == "approved") {
            text = "Your SMS replies now show $sid."
        } else {
            if (status == "rejected") {
                text = "Networks didn't accept this name. Try your exact business name and submit again."
            }
        }
        // The colour follows the rejected flag rather than status, so the two can disagree if the
        // caller passes them inconsistently. The note is 13sp on an 18sp line height.
        Text(text, color = if (rejected) F.red else F.muted, fontSize = 13.sp, lineHeight = 18.sp)
        // Returning here leaves a rejected card with only the heading and note: no spacer, row or
        // steps.
        if (rejected) {
            return
        }
        Spacer(Modifier.size(14.dp))
        val steps = listOf<String>("Submitted", "In review", "Live")
        // The row lays its children from the start and centres them vertically.
        Row(verticalAlignment = Alignment.CenterVertically) {
            var idx = 0
            for (item in steps) {
                val step = idx + 1
                // Step numbers run 1 to 3. With stage 2, step 1 is done, step 2 is current, and step 3
                // is neither. With stage 3, all three are done and none is current. With stage 0, none
                // is done or current.
                val done = step < stage || stage == 3
                val current = step == stage && stage != 3

                // One column per step: a circle with a check or the step number, then its label.
                // A weight of 1 with fill on each column splits the row into three equal widths.
                Column(Modifier.weight(1.0f, true), horizontalAlignment = Alignment.CenterHorizontally) {
                    // A 26dp square is clipped to a circle and then filled. Green marks done, orange
                    // marks current, and surface2 marks a pending step. The box centres either the
                    // check or the number inside the circle.
                    Box(
                        Modifier.size(26.dp).clip(CircleShape)
                            .background(if (done) F.green else if (current) F.Orange else F.surface2),
                        contentAlignment = Alignment.Center,
                    ) {
                        if (done) {
                            Icon(Icons.Filled.Check, null, Modifier.size(16.dp), Color.White)
                        } else {
                            // Only the current step's number gets the on-orange colour; pending numbers are
                            // muted.
                            val numberColor = if (current) F.OnOrange else F.muted
                            Text(step.toString(), color = numberColor, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                    Spacer(Modifier.size(6.dp))

                    // The label turns bold only on the current step. Labels of done and current steps use
                    // ink, and pending ones are muted.
                    var labelWeight = FontWeight.Medium
                    if (current) {
                        labelWeight = FontWeight.Bold
                    }
                    Text(item, color = if (done || current) F.ink else F.muted, fontSize = 11.sp, fontWeight = labelWeight)
                }
                // Because idx advances to step, the next iteration numbers its step one higher.
                idx = step
            }
        }
    }
}

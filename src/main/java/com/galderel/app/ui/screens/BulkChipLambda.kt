/*
 * Draws one of two bodies that share the chosen tag list: a done label showing the count, or chips
 * that add tags to or remove them from that list. Because chosen is a SnapshotStateList, each
 * toggle recomposes whatever reads it, so the chips and the count stay in step.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import com.galderel.app.ui.theme.F

/** Tag picker content: the "Done" button label and the toggleable tag chips. */
class BulkChipLambda(
    private val chosen: SnapshotStateList<String>,
    private val classId: Int,
) {
    @Composable
    operator fun invoke(scope: Any) {
        when(classId) {
            0 -> {
                Text(text = "Done (${chosen.size})", color = F.navy, fontWeight = FontWeight.Bold)
            }
            else -> {
                (listOf("VIP", "Wholesale", "Paid", "New customer", "Delivery", "Returning") + chosen).distinct().forEach { tag ->
                    val on = chosen.contains(tag)
                    Text(
                        text = (if (on) "✓ " else "") + tag,
                        modifier = Modifier.clip(RoundedCornerShape(999.dp)).background(if (on) F.navy else F.white).border(1.5.dp, if (on) F.navy else F.line, RoundedCornerShape(999.dp)).clickable {
                            // The on value captured at composition decides whether a tap removes
                            // or adds, and the list change recomposes the chip with its new look.
                            if (on) chosen.remove(tag) else chosen.add(tag)
                        }.padding(horizontal = 12.dp, vertical = 7.dp),
                        color = if (on) Color.White else F.ink,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}

/*
 * Renders one item of a list-backed lazy layout, chosen by index, in one of three visual forms
 * picked by classId. The constructor holds untyped references whose meaning depends on the
 * variant. For document cards and rows, openDoc is a click callback taking the document, box is a
 * String handed to Thumb, and menuDelegate is a MutableState. For chat turns, openDoc is a
 * CoroutineScope, box is a Ctx, and menuDelegate is a SnapshotStateList. Each branch casts these
 * on every composition, so passing the wrong kinds for a classId fails with a ClassCastException
 * there, not at construction.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.Ctx
import com.galderel.app.data.MailApi
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.CoroutineScope

/**
 * Item content for the lazy lists and grids of the Drive screen and the AI trainer chat.
 * [classId] selects the variant: 0 is a document grid card, 1 a document list row,
 * anything else a chat turn.
 */
class DriveItemContent(val items: List<Any?>, val openDoc: Any?,
        val box: Any?, val menuDelegate: Any?,
        val classId: Int) {
    /**
     * Because invoke is an operator, an instance can be called directly as content(scope, index),
     * and index must be a valid position in items.
     */
    @Composable
    operator fun invoke(scope: Any, index: Int) {
      // Variants 0 and 1 expect MailApi.SpaceDoc elements in items, while every other value
      // expects Turn elements.
      when (classId) {
        // Document grid card
        0 -> {
            // The card clips, paints and borders with the same 16dp shape, so the white fill and
            // the outline share rounded corners, and the whole card is clickable.
            val doc = items[index] as MailApi.SpaceDoc
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(F.white)
                    .border(1.dp, F.line, RoundedCornerShape(16.dp))
                    .clickable(
                        onClick = OpenDocClick(openDoc as (MailApi.SpaceDoc) -> Unit, doc, 0),
                    ),
            ) {
                // Thumb fills the card width at a fixed 112dp height; its last argument is true
                // here and false in the list row.
                Thumb(box as String, doc, Modifier.fillMaxWidth().height(112.dp), true)
                Row(
                    Modifier.padding(start = 10.dp, top = 4.dp, end = 2.dp, bottom = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(7.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    TypeChip(doc.name)
                    // weight(1f) gives the name whatever width the chip and the 32dp menu button
                    // leave, and the single ellipsized line keeps every card the same height.
                    Text(
                        doc.name,
                        color = F.ink,
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(1f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The final argument passed is 1 here and 0 in the list row.
                    IconButton(onClick = OpenDocMenuClick(doc, menuDelegate as MutableState<*>, 1), modifier = Modifier.size(32.dp)) {
                        Icon(Icons.Default.MoreVert, null, Modifier.size(16.dp), F.muted)
                    }
                }
            }
        }

        // Document list row
        1 -> {
            val doc = items[index] as MailApi.SpaceDoc
            // Padding comes after clickable, so the 9dp vertical space is inside the touch target.
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable(onClick = OpenDocClick(openDoc as (MailApi.SpaceDoc) -> Unit, doc, 1))
                    .padding(vertical = 9.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Thumb(box as String, doc, Modifier.size(52.dp).clip(RoundedCornerShape(12.dp)), false)
                Column(Modifier.weight(1f)) {
                    Text(
                        doc.name,
                        color = F.ink,
                        fontSize = 14.5.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Blank parts are dropped before joining, so a blank date or size leaves no
                    // dangling separator. Two non-blank parts A and B give "A · B", one gives just
                    // that part, and none gives an empty line.
                    val meta = listOf(whenOf(doc.updated), sizeOf(doc.size))
                        .filter { it.isNotBlank() }.joinToString(" · ")
                    Text(meta, color = F.muted, fontSize = 12.5.sp)
                }
                IconButton(onClick = OpenDocMenuClick(doc, menuDelegate as MutableState<*>, 0)) {
                    Icon(Icons.Default.MoreVert, null, Modifier.size(16.dp), F.muted)
                }
            }
            // The divider is emitted after every row, including the last one in the list.
            HorizontalDivider(color = F.line)
        }

        // AI trainer chat turn
        else -> when (val m = items[index] as Turn) {
                is Ai -> AiBubble(
                    m,
                    onCopy = AiTrainerSheetClick(menuDelegate as SnapshotStateList<*>, index, m, 0),
                    onSave = AiTrainerSheetClick(menuDelegate as SnapshotStateList<*>, index, m, 1),
                    onToDoc = AiTrainerSheetClick(menuDelegate as SnapshotStateList<*>, index, m, 2),
                    onDeep = AiTrainerSheetAsk(index, menuDelegate as SnapshotStateList<*>, openDoc as CoroutineScope, box as Ctx),
                )
                is Me -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                    // Start padding is applied before clip and background, so a 48dp transparent
                    // gap stays on the left and the navy bubble never spans the full width; the
                    // 4dp bottom-end corner is the only sharp one.
                    Text(
                        m.text,
                        color = Color.White,
                        fontSize = 15.sp,
                        modifier = Modifier
                            .padding(start = 48.dp)
                            .clip(RoundedCornerShape(18.dp, 18.dp, 4.dp, 18.dp))
                            .background(F.navy)
                            .padding(horizontal = 13.dp, vertical = 9.dp),
                    )
                }
                is Note -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // Successful notes get green text on a tinted pill, while failed ones are
                    // plain red text with no background or padding.
                    Text(
                        m.text,
                        color = if (m.ok) F.green else F.red,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = if (m.ok) Modifier
                            .clip(CircleShape)
                            .background(F.greenTint)
                            .padding(horizontal = 11.dp, vertical = 4.dp) else Modifier,
                    )
                }
            }
      }
    }
}

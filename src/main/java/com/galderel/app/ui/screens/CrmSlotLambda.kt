/*
 * Builds composable lambdas that callers pass as slot content for the CRM header, buttons,
 * activity cards and chat list, with each lambda capturing its arguments when created. The add
 * action only sets the caller's adding state to true. The activity card formats its timestamp with
 * the caller's SimpleDateFormat. The chat allowance item passes a tap handler that calls
 * invalidateChat with the captured ctx.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.Ctx
import com.galderel.app.data.ActivityEntry
import com.galderel.app.data.ChatAllowance
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.Phone
import com.galderel.app.ui.theme.F
import java.text.SimpleDateFormat
import java.util.Date

// Composable slot contents used by the CRM header, buttons, activity cards and chat list.

// Header action: a "new item" button, shown only to editors once the pipeline is known.
internal fun crmAddAction(
    canEdit: Boolean,
    pipeline: GalderelApi.CrmPipeline?,
    adding: MutableState<Boolean>,
): @Composable RowScope.() -> Unit = {
    if (canEdit) {
        // Nothing is drawn until the pipeline is known, even for editors, because the content
        // description needs pipeline.item.
        if (pipeline != null) {
            // remember keeps one click lambda across recompositions, and that lambda only ever
            // sets adding to true.
            val onAdd = remember { { adding.value = true } }
            // clip comes before background and clickable, so both the navy fill and the press
            // feedback follow the 14dp rounded corners of the 44dp square.
            Box(
                Modifier
                    .size(44.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(F.navy)
                    .clickable(onClick = onAdd),
                contentAlignment = Alignment.Center,
            ) {
                // The accessibility label comes from the pipeline's item name, so an item of
                // "Deal" reads as "New Deal".
                Icon(Icons.Default.Add, "New ${pipeline.item}", tint = Color.White)
            }
        }
    }
}

// Button content: optional leading icon followed by a bold label.
internal fun buttonContent(
    icon: ImageVector?,
    label: String,
    canEdit: Boolean,
): @Composable RowScope.() -> Unit = {
    if (icon != null) {
        // With a null icon both the icon and its spacer are skipped, leaving the label alone. The
        // icon stays white even when canEdit is false and the label turns dark gray.
        Icon(icon, null, tint = Color.White)
        // The 8dp gap exists only when an icon precedes the label.
        Spacer(Modifier.width(8.dp))
    }
    Text(
        label,
        color = if (canEdit) Color.White else Color.DarkGray,
        fontWeight = FontWeight.Bold,
    )
}

// Card content for a single activity entry.
internal fun activityEntryContent(
    entry: ActivityEntry,
    format: SimpleDateFormat,
    canEdit: Boolean,
): @Composable ColumnScope.() -> Unit = {
    Row {
        // A null name falls back to Phone.pretty(number). weight(1f) fills the free width, which
        // pushes the timestamp to the row's end.
        Text(
            entry.name ?: Phone.pretty(entry.number),
            Modifier.weight(1f),
            fontWeight = FontWeight.SemiBold,
        )
        // Date(entry.at) reads at as milliseconds since the epoch.
        Text(format.format(Date(entry.at)), color = F.muted, fontSize = 12.sp)
    }
    Text(
        "${entry.trigger.label} \u00b7 ${entry.note}",
        color = if (canEdit) F.muted else F.orangeText,
        fontSize = 12.sp,
    )
}

// Chat list item showing the remaining chat allowance.
internal fun chatAllowanceItem(
    allowance: ChatAllowance,
    canEdit: Boolean,
    ctx: Ctx,
): @Composable LazyItemScope.() -> Unit = {
    val onTap = remember(ctx) { { invalidateChat(ctx) } }
    ChatAllowanceBar(allowance, canEdit, onTap)
}

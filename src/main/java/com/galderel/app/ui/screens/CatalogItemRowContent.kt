/*
 * Draws one of several small Compose blocks, chosen by arity. Each block reads its data from the
 * single captured value and casts it to the type it needs: a catalog item's status tags, a History
 * pill, a blocked-contacts count, a contacts-permission prompt, an activity row, a sender-ID badge
 * or a no-SIM prompt. Callers must pair each arity with a captured value of the matching type, or
 * the cast throws ClassCastException during composition. The p1 argument is never read.
 */
package com.galderel.app.ui.screens

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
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
import com.galderel.app.data.ActivityEntry
import com.galderel.app.data.AppState
import com.galderel.app.data.Phone
import com.galderel.app.data.ReplyStatus
import com.galderel.app.data.Service
import com.galderel.app.data.Settings
import com.galderel.app.ui.components.NavyButton
import com.galderel.app.ui.components.Pill
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.theme.F
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Shared content block; [arity] picks which block is drawn from [captured]. */
class CatalogItemRowContent(
    val arity: Int,
    val captured: Any?,
) {
    /**
     * Casts to generic launcher and lambda types cannot be fully checked at runtime, so their
     * unchecked warnings are suppressed here.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(p1: Any?) {
        // Any arity outside 0 to 5 falls to the no-SIM prompt, including negative values.
        when (arity) {
            0 -> { val it = captured as com.galderel.app.data.Service
                    // The branches run in order, so a hidden item always shows "Hidden from AI"
                    // whatever its kind, stock or status.
                    val (label, tint) = when {
                        it.off -> "Hidden from AI" to Grey
                        it.kind == "product" -> {
                            // A null stock means the count is unknown. For example, 0 gives "Out
                            // of stock", 3 gives "Low stock · 3", 12 gives "In stock · 12" and
                            // null gives "Available".
                            val k = it.stock
                            when {
                                k == 0 -> "Out of stock" to RedC
                                k != null && k <= 5 -> "Low stock · $k" to Amber
                                k != null -> "In stock · $k" to Green
                                else -> "Available" to Green
                            }
                        }
                        // A service whose status is not "available" drops through to the status
                        // checks below.
                        it.kind == "service" && it.status == "available" -> "Service" to Purple
                        // getValue throws NoSuchElementException if ITEM_STATUS lacks a listed
                        // status, so each of these six strings must be a key there.
                        it.status in listOf("booked", "offer", "reserved") ->
                            ITEM_STATUS.getValue(it.status) to Amber
                        it.status in listOf("sold", "hired", "unavailable") ->
                            ITEM_STATUS.getValue(it.status) to RedC
                        else -> "Available" to Green
                    }
                    Tag(label, tint)
                    // A second, grey tag appears only when facts returns non-blank text. Inside
                    // let, it is that text and not the service.
                    facts(it).takeIf { f -> f.isNotBlank() }?.let { Tag(it, Grey) }
                    }
            // The 999.dp corner radius exceeds half the row height, so both ends are fully rounded
            // into a pill. Here captured must be a no-argument click handler.
            1 -> { Row(
                                Modifier
                                    .clip(RoundedCornerShape(999.dp))
                                    .background(F.white)
                                    .border(1.dp, F.line, RoundedCornerShape(999.dp))
                                    .clickable(onClick = captured as () -> Unit)
                                    .padding(horizontal = 12.dp, vertical = 7.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                            // The icon has no content description because the History text beside
                            // it already labels the pill.
                            Icon(
                                Icons.Outlined.History,
                                contentDescription = null,
                                modifier = Modifier.size(17.dp),
                                tint = F.navy,
                            )
                            // The leading space is the only gap between the icon and the label.
                            Text(
                                " History",
                                color = F.navy,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            } }
            // The count is the size of the blocked collection, so three entries read "Blocked
            // contacts · 3".
            2 -> { Text("Blocked contacts · ${(captured as com.galderel.app.data.AppState).settings.blocked.size}")
                        }
            // The launcher takes a permission name and reports a Boolean. Whatever registered it
            // receives the grant result, not this block.
            3 -> { val launcher: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean> = captured as androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>; Text("Allow contacts", fontWeight = FontWeight.Bold)
                        Text(
                            "Your phone contacts upload to Nimbo by themselves, " +
                                "here and on dash.nimbo.example.",
                            color = F.soft,
                            fontSize = 13.sp,
                        )
                        // Tapping only starts the READ_CONTACTS request. Nothing here re-checks
                        // whether it was granted.
                        NavyButton(
                            "Allow",
                            onClick = { launcher.launch(Manifest.permission.READ_CONTACTS) },
                            modifier = Modifier.padding(top = 10.dp),
                        ) }
            4 -> { val e = captured as ActivityEntry
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    // When the entry has no name, the formatted phone number
                                    // stands in for it.
                                    Text(
                                        e.name ?: Phone.pretty(e.number),
                                        fontWeight = FontWeight.SemiBold,
                                    )
                                    // This when has no else branch, so adding a ReplyStatus
                                    // constant will not compile until it gets a label here.
                                    val outcome = when (e.status) {
                                        ReplyStatus.SENT -> "Replied"
                                        ReplyStatus.DISMISSED -> "Skipped"
                                        ReplyStatus.PENDING -> "Sending…"
                                        ReplyStatus.FAILED -> "Not sent"
                                        ReplyStatus.REPLIED -> "Replied"
                                        ReplyStatus.SENDING -> "Sending…"
                                        ReplyStatus.SKIPPED -> "Skipped"
                                    }
                                    // Only failed replies use the red colour, so a failure stands
                                    // out among muted rows.
                                    Text(
                                        "${e.trigger.label} · $outcome",
                                        color = if (e.status == ReplyStatus.FAILED) F.red
                                        else F.muted,
                                        fontSize = 12.sp,
                                    )
                                }
                                // at is read as epoch milliseconds and shown as 24-hour time in
                                // the device's default time zone, for example 14:05. The date
                                // itself is not shown.
                                Text(
                                    SimpleDateFormat("HH:mm", Locale.US).format(Date(e.at)),
                                    color = F.muted,
                                    fontSize = 12.sp,
                                )
                            } }
            5 -> { val settings = captured as com.galderel.app.data.Settings
                        // Sender ID review state wins over the plan badge.
                        when (settings.senderIdStatus) {
                            "approved" -> Pill("● Live", F.greenTint, F.green)
                            "pending" -> Pill("● In review", F.orangeTint, F.orangeText)
                            "rejected" -> Pill("● Rejected", F.redTint, F.red)
                            else -> if (settings.plan.senderId) {
                                // When the status is unrecognised and the plan has no sender ID,
                                // no badge is drawn at all.
                                Pill("✓ ${settings.plan.label}", F.greenTint, F.green)
                            }
                        } }
            else -> { val request: (Boolean) -> Unit = captured as ((Boolean) -> Unit)
                                    // Here captured must take a Boolean. The button always passes
                                    // true.
                                    Text("No SIM found", fontWeight = FontWeight.Bold)
                                    Text(
                                        "Allow Phone access so Nimbo can see your SIM cards, " +
                                            "and check a SIM is inserted.",
                                        color = F.orangeDark,
                                        fontSize = 13.sp,
                                    )
                                    // Calling request is the only action. This block shows no
                                    // result of it.
                                    PrimaryButton(
                                        "Allow phone access",
                                        onClick = { request(true) },
                                        modifier = Modifier.padding(top = 10.dp),
                                    ) }
        }
    }
}

// Tag colours as (text, fill).
private val Grey = Color(0xFF5C6378) to Color(0xFFEEF1F6)
private val RedC = Color(0xFFB91C1C) to Color(0xFFFEF2F2)
private val Amber = Color(0xFFB45309) to Color(0xFFFEF3C7)
private val Green = Color(0xFF15803D) to Color(0xFFDCFCE7)
private val Purple = Color(0xFF6D28D9) to Color(0xFFEDE9FE)

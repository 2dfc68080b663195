/*
 * Shows the activity log from ctx.state.activity as a filterable timeline. A segmented control
 * sets an index from 0 to 3, and that index picks which entries are listed. Each entry is drawn as
 * a row: a dot colored by whether a reply went out, then a card with an icon from activityVisual,
 * a title, a meta line and a status label. When the filtered list is empty, EmptyState is shown
 * above the LazyColumn, which then has no rows.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.Forum
import androidx.compose.material.icons.outlined.PhoneInTalk
import androidx.compose.material.icons.outlined.PhoneMissed
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material.icons.outlined.Sms
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.galderel.app.Ctx
import com.galderel.app.data.ReplyStatus
import com.galderel.app.data.Trigger
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.Card
import com.galderel.app.ui.components.EmptyState
import com.galderel.app.ui.components.Segmented
import com.galderel.app.ui.theme.F
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Lazily built icon cache.
var _formatBold: ImageVector? = null

/** The icon disc of an entry: background, tint and icon for its trigger. */
private fun activityVisual(t: Trigger): Triple<Color, Color, ImageVector> = when (t) {
  Trigger.SMS -> Triple(F.tint, F.navy, Icons.Outlined.Sms)
  Trigger.SOCIAL -> Triple(F.greenTint, F.green, Icons.Outlined.Forum)
  Trigger.BUSY -> Triple(F.orangeTint, F.orangeText, Icons.Outlined.PhoneInTalk)
  Trigger.CLOSED_HOURS -> Triple(F.surface2, F.muted, Icons.Outlined.Schedule)
  else -> Triple(F.redTint, F.red, Icons.Outlined.PhoneMissed)
}

/** What came in, as the meta line names it. */
private fun smsTriggerLabel(t: Trigger): String = t.label

/** How the entry ended. */
private fun activityStatusLabel(s: ReplyStatus): String = when (s) {
  ReplyStatus.PENDING, ReplyStatus.SENDING -> "Sending…"
  ReplyStatus.SENT, ReplyStatus.REPLIED -> "Replied"
  ReplyStatus.FAILED -> "Not sent"
  ReplyStatus.SKIPPED, ReplyStatus.DISMISSED -> "Skipped"
}

@Composable
fun ActivityScreen(ctx: Ctx) {
  // The index follows the position in the Segmented labels: 0 All, 1 Calls (every trigger that is
  // not SMS), 2 SMS, 3 Skipped. remember keeps it across recompositions but not after the screen
  // leaves composition.
  var filter by remember { mutableIntStateOf(0) }
  val all = ctx.state.activity
  // The list is rebuilt from the current state on each recomposition and keeps the order of
  // ctx.state.activity, with no sorting.
  val items = when (filter) {
    1 -> all.filter { it.trigger != Trigger.SMS }
    2 -> all.filter { it.trigger == Trigger.SMS }
    // The Skipped tab lists FAILED entries as well as SKIPPED and DISMISSED ones.
    3 -> all.filter { it.status == ReplyStatus.SKIPPED || it.status == ReplyStatus.DISMISSED || it.status == ReplyStatus.FAILED }
    else -> all
  }
  // Month names are fixed to English and the default time zone is used, so an entry might read "3
  // Mar · 14:05". A new formatter is built on each recomposition.
  val fmt = SimpleDateFormat("d MMM · HH:mm", Locale.US)

  Column(
    modifier = Modifier.fillMaxSize().padding(20.dp),
    verticalArrangement = Arrangement.spacedBy(16.dp),
  ) {
    BackHeader("Activity", onBack = ctx::back)
    Segmented(listOf("All", "Calls", "SMS", "Skipped"), filter, { filter = it })
    // This sits beside the LazyColumn rather than replacing it.
    if (items.isEmpty()) {
      EmptyState(
        "Nothing yet",
        "Every call and SMS Galderel handles shows up here.",
      )
    }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
      items(items) { a ->
        val replied = a.status == ReplyStatus.REPLIED || a.status == ReplyStatus.SENT
        Row(
          horizontalArrangement = Arrangement.spacedBy(14.dp),
          verticalAlignment = Alignment.Top,
        ) {
          // timeline dot
          Box(
            Modifier.padding(top = 18.dp).size(12.dp).clip(CircleShape)
              .background(if (replied) F.navy else F.orangeText, RectangleShape),
          )
          Card(Modifier.fillMaxWidth(), padding = 16.dp) {
            // The triple splits into background, tint and icon. The same tint also colors the
            // status label further down.
            val (iconBg, iconFg, icon) = activityVisual(a.trigger)
            Row(
              horizontalArrangement = Arrangement.spacedBy(12.dp),
              verticalAlignment = Alignment.CenterVertically,
            ) {
              Box(
                Modifier.size(34.dp).clip(RoundedCornerShape(17.dp))
                  .background(iconBg),
                contentAlignment = Alignment.Center,
              ) {
                Icon(icon, null, tint = iconFg, modifier = Modifier.size(16.dp))
              }
              Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // A blank contact name falls back to the from value.
                val title = if (!a.name.isNullOrBlank()) a.name else a.number
                // The number is shown only for entries that are not SMS, and only when it is not
                // empty and differs from from, so it never repeats the title.
                val number = if (a.trigger != Trigger.SMS && a.number.isNotEmpty() && a.number != title) a.number else ""
                // Blank parts are dropped before joining so no separator is doubled. With an empty
                // number the line becomes "from  ·  <label>  ·  3 Mar · 14:05".
                val meta = listOf("from", smsTriggerLabel(a.trigger), number, fmt.format(Date(a.at)))
                  .filter { it.isNotBlank() }.joinToString("  ·  ")
                Text(title, fontWeight = FontWeight.ExtraBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(meta, style = MaterialTheme.typography.labelSmall, color = F.muted)
              }
              Text(
                activityStatusLabel(a.status),
                style = MaterialTheme.typography.labelSmall,
                fontWeight = FontWeight.ExtraBold,
                color = iconFg,
              )
              Icon(
                Icons.Outlined.ChevronRight,
                null,
                tint = F.muted,
                modifier = Modifier.size(16.dp),
              )
            }
          }
        }
      }
    }
  }
}

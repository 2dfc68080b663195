/*
 * Two composables render an AI summary: one fills a bottom sheet and one adds a title and text to
 * a caller's Column. Both take a subject and the summary text. The sheet treats blank text as
 * still pending, so callers show progress just by recomposing with the finished text instead of
 * passing a separate loading flag.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.ui.components.SkeletonRows
import com.galderel.app.ui.theme.F

// Renders the body of the AI summary sheet (called from inside the ModalBottomSheet
// content slot). Shows a subject line plus either a skeleton (while pending) or the
// summary text.
@Composable
fun SummarySheetContent(subject: String, text: String) {
    // The horizontal and bottom padding stack with navigationBarsPadding, so the last line sits
    // 28dp above the system navigation bar. The spacedBy gap of 10dp separates the header row, the
    // subject and the body.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .padding(bottom = 28.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The null content description marks the icon as decorative, since the "AI summary"
            // label beside it already names the header.
            Icon(Icons.Outlined.AutoAwesome, null, tint = AiPurple)
            Spacer(Modifier.width(8.dp))
            Text("AI summary", fontSize = 19.sp, fontWeight = FontWeight.Bold)
        }
        // A long subject is cut at two lines with an ellipsis, so the header keeps a fixed size
        // above the summary.
        Text(subject, color = F.muted, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        // Because this uses isBlank, whitespace-only text such as " " also shows the loading state
        // instead of an empty body.
        if (text.isBlank()) {
            Text("Reading the email…", color = F.muted)
            SkeletonRows(2)
        } else {
            Text(text, color = F.ink, fontSize = 15.sp, lineHeight = 22.sp)
        }
    }
}

// Card body: the subject as a title with the text in muted type below it.
@Composable
fun ColumnScope.SummaryCardContent(subject: String, text: String) {
    // The ColumnScope receiver means this can only be called inside a Column, and its children go
    // straight into that column. Unlike the sheet, it shows blank text as it is.
    Text(subject, style = MaterialTheme.typography.titleMedium)
    Spacer(Modifier.height(4.dp))
    Text(text, color = F.muted, fontSize = 14.sp)
}

/*
 * Renders the body of an info bottom sheet: a header with a tinted circular icon and the title,
 * one titled paragraph per InfoPart, then a dismiss button. The caller owns the sheet state, the
 * coroutine scope and the open flag. This composable only reads the parts and, on dismiss,
 * animates the sheet shut before clearing that flag.
 */
package com.galderel.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galderel.app.ui.screens.info
import com.galderel.app.ui.theme.F

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Content of the sheet opened by [InfoButton]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InfoSheetContent(
    title: String,
    parts: List<InfoPart>,
    tint: Color,
    sheetState: SheetState,
    scope: CoroutineScope,
    openSheet: MutableState<Boolean>,
) {
    /**
     * The whole column scrolls, so a long list of parts stays reachable even when the sheet cannot
     * grow tall enough to show it all.
     */
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The badge background is the tint at 12% alpha, so any tint yields a pale disc behind
            // the full-strength icon.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(tint.copy(alpha = 0.12f)),
                contentAlignment = Alignment.Center,
            ) {
                // A null content description marks the icon as decorative, since the title next to
                // it carries the meaning.
                Icon(info, contentDescription = null, tint = tint, modifier = Modifier.size(22.dp))
            }
            Text(title, color = F.ink, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        // Parts render in list order; an empty list leaves only the header and the button.
        parts.forEach { part ->
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(part.title, color = F.ink, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text(part.body, color = F.soft, fontSize = 13.sp, lineHeight = 18.sp)
            }
        }
        // invokeOnCompletion runs whether hide() finishes or is cancelled, so openSheet ends up
        // false after every tap.
        TextButton(
            // Hide the sheet, then mark it closed
            onClick = {
                scope.launch { sheetState.hide() }.invokeOnCompletion { openSheet.value = false }
            },
            modifier = Modifier.align(Alignment.End),
        ) { Text("Got it", color = tint, fontWeight = FontWeight.Bold) }
    }
}

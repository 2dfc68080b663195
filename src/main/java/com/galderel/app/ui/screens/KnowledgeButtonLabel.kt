/*
 * Builds the content of a knowledge button: an optional leading icon, then bold text. Both are
 * emitted straight into the caller's layout without a container of their own.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Inside-the-button icon + text label. */
@Composable
internal fun KnowledgeButtonLabel(icon: ImageVector?, intro: String) {
    // When icon is null the spacer is skipped too, so the text starts flush. Otherwise an 18dp
    // icon is followed by an 8dp gap.
    icon?.let {
        Icon(it, null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
    }
    Text(intro, fontSize = 16.sp, fontWeight = FontWeight.Bold)
}

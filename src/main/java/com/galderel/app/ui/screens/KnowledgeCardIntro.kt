/*
 * Draws a card's intro line, with an icon and a short text side by side in the same colour.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.ui.theme.F

/** Icon + intro row shown inside a card. */
@Composable
internal fun KnowledgeCardIntro(icon: ImageVector, intro: String) {
    // The two children sit 12dp apart and are centred vertically, so a wrapped multi-line intro
    // stays level with the icon.
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // A null content description leaves the icon out of accessibility announcements, so the
        // text alone carries the meaning.
        Icon(icon, null, tint = F.navy)
        Text(intro, color = F.navy, fontSize = 13.sp, lineHeight = 18.sp)
    }
}

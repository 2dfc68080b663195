/*
 * Emits a stat as a small muted label followed by a larger bold value in the given colour, each
 * cut to one line with an ellipsis; the caller's container decides how they are arranged.
 */
package com.galderel.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.galderel.app.ui.theme.F

@Composable private fun StatContent(label: String, value: String, color: Color) {
    Text(label, color = F.muted, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    Text(value, color = color, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
}

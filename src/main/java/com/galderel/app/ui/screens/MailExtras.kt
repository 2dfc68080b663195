/*
 * Small shared pieces of the mail accounts screens: the account row (an address, a subtitle that
 * turns red when the row is flagged, and a trailing action slot), the coloured status chip, and
 * the green that marks what Galderel Shield has on or has blocked.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.ui.theme.F

/** The green of Galderel Shield's "on" and "blocked" marks. */
val ShieldGreen = Color(0xFF16A34A)

/** One account line: [text] over [sub] (red when [flag] is set), with [content] at the end. */
@Composable
fun AcctRow(text: String, sub: String, flag: Boolean = false, content: @Composable () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(text, color = F.ink, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(sub, color = if (flag) F.red else F.muted, fontSize = 12.5.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        content()
    }
}

/** A small rounded label in [color] on a light tint of the same colour. */
@Composable
fun Chip(text: String, color: Color) {
    Text(
        text, Modifier.clip(RoundedCornerShape(10.dp)).background(color.copy(alpha = 0.12f)).padding(horizontal = 8.dp, vertical = 3.dp),
        color = color, fontSize = 11.5.sp, fontWeight = FontWeight.Bold,
    )
}

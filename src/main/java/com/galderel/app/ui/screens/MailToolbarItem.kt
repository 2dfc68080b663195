/*
 * Draws one toolbar entry whose look is picked by the integer kind. Kind 0 shows the label in the
 * font family that RichMail.family gives for value. Kind 1 fills the space with a vertical
 * gradient panel holding a ripple, the bold label and value as a dimmed caption. Kind 2 shows the
 * label at a text size read from value, and any other kind draws nothing.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.ui.components.ConnectingRipple
import com.galderel.app.ui.theme.Navy

class MailToolbarItem(private val kind: Int, val label: String, val value: String?) {
    @Composable operator fun invoke() {
        when (kind) {
            // When value is null, fontFamily is null and the Text keeps its default family.
            0 -> Text(label, fontFamily = value?.let { RichMail.family(it) })
            1 -> Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color(0xFF1A3DB8), Navy, Color(0xFF0A1F6B))))) {
                Column(Modifier.padding(32.dp), verticalArrangement = Arrangement.spacedBy(14.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    ConnectingRipple(170.dp); Text(label, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    // A null value still renders as an empty caption, so the column layout stays
                    // the same.
                    Text(value ?: "", color = Color.White.copy(0.75f), fontSize = 13.sp, textAlign = TextAlign.Center)
                }
            }
            // Value is parsed as a whole number of sp and falls back to 16 when null, so "20"
            // gives 20.sp.
            2 -> Text(label, fontSize = (value?.toInt() ?: 16).sp)
        }
    }
}

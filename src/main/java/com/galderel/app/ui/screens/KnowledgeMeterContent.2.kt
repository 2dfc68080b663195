/*
 * Renders the "AI knowledge" meter: a header row with the label and a colored word, a progress
 * bar, then a muted tip. The score, color, tip and word are fixed when the object is built, and
 * invoke emits them into the caller's ColumnScope.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galderel.app.ui.components.ProgressBar
import com.galderel.app.ui.theme.F

class KnowledgeMeterContent(
    private val score: Int,
    private val color: Color,
    private val tip: String,
    private val word: String,
) {
  @Composable
  operator fun ColumnScope.invoke() {
    Row(verticalAlignment = Alignment.CenterVertically) {
      // weight(1f) pushes word to the row's right edge.
      Text("AI knowledge", fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
      Text(word, color = color, fontWeight = FontWeight.Bold, fontSize = 13.sp)
    }
    Spacer(Modifier.height(10.dp))
    // Divides a 0–100 score into a fraction, so a score of 45 fills 0.45 of the bar.
    ProgressBar(score / 100f, color)
    Spacer(Modifier.height(10.dp))
    Text(tip, color = F.muted, fontSize = 12.sp)
  }
}

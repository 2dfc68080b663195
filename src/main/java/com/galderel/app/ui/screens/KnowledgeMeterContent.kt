/*
 * Captures KnowledgeMeter's four numbers and flags so the same meter can be redrawn later from a
 * composer-only call.
 */
/*
 * Renders the "AI knowledge" meter: a header row with the label and a colored word, a progress
 * bar, then a muted tip. The score, color, tip and word are fixed when the object is built, and
 * invoke emits them into the caller's ColumnScope.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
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

import com.galderel.app.ui.components.Card
import com.galderel.app.ui.components.ProgressBar
import com.galderel.app.data.BusinessProfile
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

/**
 * The AI knowledge meter: [value] of the [total] things to read that fill its first half (what was
 * added on the knowledge pages), [filled] of the [max] parts of the business profile its second.
 */
@Composable
fun KnowledgeMeter(value: Int, total: Int, filled: Int, max: Int) {
    val score = value.coerceAtMost(total) * 50 / total.coerceAtLeast(1) + filled.coerceAtMost(max) * 50 / max.coerceAtLeast(1)
    val (color, word) = when {
        score >= 80 -> F.green to "Strong"
        score >= 40 -> F.Orange to "Growing"
        else -> F.red to "Low"
    }
    val tip = if (filled < max) "Fill in your business profile: your AI answers from it."
        else "The more your AI reads about your business, the better it answers."
    Card(Modifier.fillMaxWidth()) { with(KnowledgeMeterContent(score, color, tip, word)) { invoke() } }
}

/** The parts of [p] the AI answers from that are filled in, of [KNOWLEDGE_PARTS]. */
fun knowledgeParts(p: BusinessProfile): Int =
    listOf(p.name, p.about, p.location, p.whatsapp).count { it.isNotBlank() } +
        (if (p.services.isNotEmpty()) 1 else 0) + (if (p.faqs.isNotEmpty()) 1 else 0)

const val KNOWLEDGE_PARTS = 6

/*
 * Provides row content that shows the fixed label "Got it" in bold, tinted with the color given at
 * construction.
 */
package com.galderel.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

class GotItButtonContent(
    val tint: Long
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text("Got it", color = Color(this.tint.toULong()), fontWeight = FontWeight.Bold)
    }
}

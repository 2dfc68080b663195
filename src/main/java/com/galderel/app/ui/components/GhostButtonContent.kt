/*
 * Supplies row content for Compose: a single semibold Text drawn in the color and with the string
 * given at construction, placed inside the caller's RowScope.
 */
package com.galderel.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

class GhostButtonContent(
    val color: Long,
    val text: String
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(this.text, color = Color(this.color.toULong()), fontWeight = FontWeight.SemiBold)
    }
}

/*
 * Restart lambda that calls Legend again with the captured color, dashed flag and label when
 * Compose recomposes that group.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class LegendRecomposer(private val changed: Int, private val color: Color, private val label: String, private val dashed: Boolean) {
    @Composable
    operator fun invoke() { Legend(color, dashed, label) }
}

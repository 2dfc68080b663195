/*
 * Restart lambda that calls Legend again with the captured color, dashed flag and label when
 * Compose recomposes that group.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

class LegendRecomposer(private val changed: Int, private val color: Color, private val label: String, private val dashed: Boolean) : (Composer, Int) -> Unit {
    /**
     * The stored changed flags get bit 0 set before updateChangedFlags, and the force argument is
     * ignored.
     */
    override fun invoke(c: Composer, force: Int) { Legend(color, dashed, label, c, AnchoredGroupPath.updateChangedFlags(changed or 1)) }
}

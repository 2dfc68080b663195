/*
 * Restart lambda that repeats the Kpi call with every captured argument when Compose recomposes
 * that group, passing the stored changed flags with bit 0 set through updateChangedFlags.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class KpiRecomposer(private val label: String, private val value: String, private val change: Pair<*, *>?, private val series: List<*>, private val color: Color, private val modifier: Modifier, private val changed: Int) : (Composer, Int) -> Unit {
    override fun invoke(c: Composer, force: Int) { Kpi(label, value, change, series, color, modifier, c, AnchoredGroupPath.updateChangedFlags(changed or 1)) }
}

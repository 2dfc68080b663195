/*
 * Restart lambda that repeats the Kpi call with every captured argument when Compose recomposes
 * that group.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class KpiRecomposer(private val label: String, private val value: String, private val change: Pair<*, *>?, private val series: List<*>, private val color: Color, private val modifier: Modifier, private val changed: Int) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() { Kpi(label, value, change as Pair<String, Boolean>?, series as List<Int>, color, modifier) }
}

/*
 * Reads the stored left edge and width of the current page's tab and animates the tab row's
 * scroll.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState

// Scrolls the tab row so that the tab of the current page sits in the middle.
suspend fun planPickerTabScroll(
    pager: PagerState,
    tabScroll: ScrollState,
    padPx: Int,
    tabX: MutableState<IntArray>,
    tabW: MutableState<IntArray>,
    rowW: MutableIntState,
) {
    val i = pager.currentPage
    // Does nothing while the row width is not positive. Otherwise tabX and tabW need an entry at
    // the current page index.
    if (rowW.intValue > 0) {
        // With padPx 16, tab x 300, width 100 and row width 360, the result is 16 + 300 + 50 - 180
        // = 186.
        val center = padPx + tabX.value[i] + tabW.value[i] / 2 - rowW.intValue / 2
        // Clamping keeps the first tabs at 0 and stops the last ones at maxValue.
        val scrollTo = center.coerceIn(0, tabScroll.maxValue)
        tabScroll.animateScrollTo(scrollTo)
    }
}

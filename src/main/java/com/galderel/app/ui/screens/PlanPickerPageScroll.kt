/*
 * Suspends until the pager finishes animating to page i, so it must run in a coroutine.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.pager.PagerState

// Animates the pager to the page of the tapped tab.
suspend fun planPickerPageScroll(pager: PagerState, i: Int) {
    pager.animateScrollToPage(i)
}

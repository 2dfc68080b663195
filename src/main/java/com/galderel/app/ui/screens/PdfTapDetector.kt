/*
 * Routes pointer input for the PDF viewer so that a double tap is handled by PdfTapCallback, which
 * receives the zoom scale, pending zoom, coroutine scope and both scroll states.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.gestures.scrollBy

// Only double taps are handled; long press, press and single tap keep their defaults.
internal suspend fun PointerInputScope.detectPdfTaps(
    scale: MutableFloatState,
    pend: ZoomPending,
    scope: CoroutineScope,
    list: LazyListState,
    hScroll: ScrollState
) {
    // detectTapGestures keeps listening until the pointer input is cancelled, so this call does
    // not return while the modifier is active.
    detectTapGestures(
        onDoubleTap = PdfTapCallback(scale, pend, scope, list, hScroll)
    )
}

/**
 * Double tap on a page: zooms in to 2.5x around the tapped point, or back to fit when zoomed in,
 * re-pegging the content under the finger the same way the pinch does.
 */
internal class PdfTapCallback(
    private val scale: MutableFloatState,
    private val pend: ZoomPending,
    private val scope: CoroutineScope,
    private val list: LazyListState,
    private val hScroll: ScrollState,
) : (androidx.compose.ui.geometry.Offset) -> Unit {
    override fun invoke(at: androidx.compose.ui.geometry.Offset) {
        val old = scale.floatValue
        val new = if (old > 1.01f) 1f else 2.5f
        val factor = new / old
        pend.x = (hScroll.value + at.x) * factor - at.x
        pend.y = (list.firstVisibleItemScrollOffset + at.y) * factor - at.y
        scale.floatValue = new
        pend.active = false
        scope.launch {
            list.scrollBy(pend.y - list.firstVisibleItemScrollOffset)
            hScroll.scrollBy(pend.x - hScroll.value)
        }
    }
}

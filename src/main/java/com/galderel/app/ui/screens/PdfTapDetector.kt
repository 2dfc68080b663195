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

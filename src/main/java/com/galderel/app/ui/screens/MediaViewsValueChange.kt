/*
 * Two small callbacks over shared Compose state: one stores a float and sets the other state to
 * true, the other flips the float between 1 and 2.5 each time it is called.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/** Raises the flag in [scale] and stores the new value in [offset]. */
internal class MediaViewsValueChange(
    private val scale: MutableState<Any?>,
    private val offset: MutableFloatState,
) : Function1<Float, Unit> {
    override fun invoke(s: Float) {
        scale.value = true
        offset.floatValue = s
    }
}

/** Toggles the zoom: back to 1x with the pan reset when zoomed in, else to 2.5x. */
internal class MediaViewsZoomToggle(
    private val offset: MutableFloatState,
    private val scale: MutableState<Any?>,
) : Function1<Offset?, Unit> {
    override fun invoke(p: Offset?) {
        // Any value above 1 counts as zoomed in, so 1.2 left by a pinch goes back to 1 and the
        // stored Offset is cleared to zero.
        if (offset.floatValue > 1f) {
            offset.floatValue = 1f
            scale.value = Offset.Zero
        } else {
            offset.floatValue = 2.5f
        }
    }
}

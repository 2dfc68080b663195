/*
 * Applies one pinch-and-pan step to a zoom factor and a pan Offset kept in shared state.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/** Pinch and pan: the zoom stays within 1..5, the pan resets once back at 1x. */
internal class MediaViewsTransform(
    private val offset: MutableFloatState,
    private val scale: MutableState<Any?>,
) : Function3<Float, Offset, Float, Unit> {
    override fun invoke(z: Float, p: Offset, it: Float) {
        // Zoom multiplies, then clamps: 4 times 1.5 gives 6, held at 5.
        offset.floatValue = (offset.floatValue * z).coerceIn(1f, 5f)
        // At exactly 1 the pan is cleared; otherwise the state must already hold an Offset or the
        // cast throws.
        scale.value = if (offset.floatValue == 1f) Offset.Zero else (scale.value as Offset) + p
    }
}

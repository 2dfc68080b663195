/*
 * Captures the arguments of a ProgressBar call so that invoking the object with a composer draws
 * the bar again with the same progress, colors, height and modifier.
 */
package com.galderel.app.ui.components

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class ComponentsLambda19(
    val progress: Float,
    val firstColor: Long,
    val secondColor: Long,
    val height: Float,
    val modifier: Modifier,
    val changed: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, value: Int) {
        // The lowest bit of the saved changed flags is set before they are passed on.
        ComponentsKt.ProgressBar_PEIptTM(
            progress,
            firstColor,
            secondColor,
            height,
            modifier,
            composer,
            AnchoredGroupPath.updateChangedFlags(changed or 0b1)
        )
    }
}

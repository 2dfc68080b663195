/*
 * Records the text, two colors and modifier of a Pill call so invoking the object with a composer
 * renders the same pill again.
 */
package com.galderel.app.ui.components

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class ComponentsLambda9(
    val text: String,
    val firstColor: Long,
    val secondColor: Long,
    val modifier: Modifier,
    val changed: Int,
    val defaults: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, value: Int) {
        // Flags are passed as saved, except that the lowest bit of changed is set.
        ComponentsKt.Pill_eopBjH0(
            text,
            firstColor,
            secondColor,
            modifier,
            composer,
            AnchoredGroupPath.updateChangedFlags(changed or 0b1),
            defaults
        )
    }
}

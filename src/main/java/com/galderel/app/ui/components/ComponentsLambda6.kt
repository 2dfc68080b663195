/*
 * Keeps the arguments of a Card call, including its content lambda, so invoking it with a composer
 * replays the card with the same modifier, colors and sizes.
 */
package com.galderel.app.ui.components

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier

class ComponentsLambda6(
    val modifier: Modifier,
    val firstColor: Long,
    val secondColor: Long,
    val firstSize: Float,
    val secondSize: Float,
    val content: ComposableLambdaImpl,
    val changed: Int,
    val defaults: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, value: Int) {
        // Only changed gains its lowest bit; defaults is passed through unchanged, so parameters
        // that took defaults the first time take them again.
        ComponentsKt.Card_a9_ngHk(
            modifier,
            firstColor,
            secondColor,
            firstSize,
            secondSize,
            content,
            composer,
            AnchoredGroupPath.updateChangedFlags(changed or 0b1),
            defaults
        )
    }
}

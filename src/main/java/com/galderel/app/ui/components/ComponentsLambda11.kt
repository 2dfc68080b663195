/*
 * Holds every argument of one Segmented call so Compose can rerun it later by invoking this object
 * with a composer.
 */
package com.galderel.app.ui.components

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class ComponentsLambda11(
    val items: List<String>,
    val selected: Int,
    val onSelect: Function1<Int?, Unit>,
    val modifier: Modifier,
    val firstColor: Long,
    val secondColor: Long,
    val changed: Int,
    val defaults: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, value: Int) {
        // Replays the call with the stored items, selection, callback and colors, passing the
        // saved changed flags with their lowest bit set and the same defaults mask.
        ComponentsKt.Segmented_wBJOh4Y(
            items,
            selected,
            onSelect,
            modifier,
            firstColor,
            secondColor,
            composer,
            AnchoredGroupPath.updateChangedFlags(changed or 0b1),
            defaults
        )
    }
}

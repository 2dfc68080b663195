/*
 * Stores the icon, two colors, size and flag words of an IconTile call so invoking it with a
 * composer draws the same tile again.
 */
package com.galderel.app.ui.components

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.vector.ImageVector

class ComponentsLambda8(
    val icon: ImageVector,
    val firstColor: Long,
    val secondColor: Long,
    val size: Float,
    val changed: Int,
    val defaults: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, value: Int) {
        // The saved changed flags get their lowest bit set, and the defaults mask is passed as
        // stored.
        ComponentsKt.IconTile_h1eT_Ww(
            icon,
            firstColor,
            secondColor,
            size,
            composer,
            AnchoredGroupPath.updateChangedFlags(changed or 0b1),
            defaults
        )
    }
}

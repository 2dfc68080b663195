/*
 * Holds every argument of a ReplyTab call so Compose can run that call again on its own during
 * recomposition.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

// Recomposes a ReplyTab with the captured arguments.
class ChannelsLambda23(
    val icon: ImageVector,
    val tint: Color,
    val label: String,
    val detail: String,
    val selected: Boolean,
    val enabled: Boolean,
    val modifier: Modifier,
    val onClick: () -> Unit,
    val changed: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * The incoming `flags` argument is ignored; the flags passed on come only from the captured
     * `changed` value.
     */
    override fun invoke(composer: Composer, flags: Int) {
        // The low bit is set on the captured flags before `updateChangedFlags` processes them, as
        // Compose restart lambdas do, so the re-run is not skipped as unchanged.
        ReplyTab(this.icon, this.tint, this.label, this.detail, this.selected, this.enabled, this.modifier, onClick, composer, updateChangedFlags(changed or 1))
    }
}

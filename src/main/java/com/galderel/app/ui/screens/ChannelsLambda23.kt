/*
 * Holds every argument of a ReplyTab call so Compose can run that call again on its own during
 * recomposition.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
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
) {

    @Composable
    operator fun invoke() {
        ReplyTab(this.icon, this.tint, this.label, this.detail, this.selected, this.enabled, this.modifier, onClick)
    }
}

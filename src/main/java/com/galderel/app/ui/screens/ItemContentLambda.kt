/*
 * Holds every argument of one Item call so it can be replayed: invoke hands the stored values and
 * the given composer to Item_sTxsimY, using the stored changedBits and flags rather than its own
 * changed argument.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

// Recomposes Item with its captured arguments when its scope restarts.
class ItemContentLambda(
    val icon: ImageVector,
    val title: String,
    val subtitle: String?,
    val value: String?,
    val textColor: Color,
    val iconColor: Color,
    val containerColor: Color,
    val onClick: (() -> Unit)?,
    val trailing: (@Composable () -> Unit)?,
    val changedBits: Int,
    val flags: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // Bit 0 is forced on in the stored bits before they pass through updateChangedFlags.
        Item_sTxsimY(
            icon, title, subtitle, value, textColor, iconColor, containerColor, onClick, trailing,
            composer, AnchoredGroupPath.updateChangedFlags(changedBits or 0x1), flags,
        )
    }
}

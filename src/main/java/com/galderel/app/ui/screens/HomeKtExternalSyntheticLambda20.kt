/*
 * Calls StatCard again with the arguments captured when the card was first composed, letting
 * Compose restart that single call.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

class HomeKtExternalSyntheticLambda20(
    val label: String,
    val count: Int,
    val icon: ImageVector,
    val color: Color,
    val modifier: Modifier,
    val onClick: () -> Unit,
    val changed: Int
) : (Composer, Int) -> Unit {

    // Restarts the StatCard composition with the captured arguments
    override fun invoke(composer: Composer, ignored: Int) {
        // Sets bit 0 of the captured flags before updating them; the Int passed to invoke is never
        // used.
        val updatedFlags = updateChangedFlags(changed or 1)
        StatCard(label, count, icon, color, modifier, onClick, composer, updatedFlags)
    }
}

/*
 * Calls StatCard again with the arguments captured when the card was first composed, letting
 * Compose restart that single call.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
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
) {

    // Restarts the StatCard composition with the captured arguments
    @Composable
    operator fun invoke() {
        StatCard(label, count, icon, color, modifier, onClick)
    }
}

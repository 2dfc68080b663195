/*
 * Restarts one of three row composables, QuickAction, CardRow or ChoiceRow, with the arguments
 * captured at first composition. The icon constructor keeps the caller's classId. The value
 * constructor always fixes it at 2. invoke casts the shared payload back to the type its branch
 * expects.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

class HomeKtExternalSyntheticLambda21 private constructor(
    val classId: Int,
    val payload: Any,
    val color: Color,
    val title: String,
    val subtitle: String,
    val selected: Boolean,
    val onClick: () -> Unit,
    val changed: Int,
    val defaults: Int
) {

    /**
     * classId must be 0 (QuickAction) or 1 (CardRow) here, since any other id reaches the
     * ChoiceRow branch, whose String cast fails on an ImageVector.
     */
    constructor(
        icon: ImageVector,
        color: Color,
        title: String,
        subtitle: String,
        selected: Boolean,
        onClick: () -> Unit,
        changed: Int,
        defaults: Int,
        classId: Int
    ) : this(classId, icon, color, title, subtitle, selected, onClick, changed, defaults)

    constructor(
        title: String,
        subtitle: String,
        selected: Boolean,
        value: String,
        color: Color,
        onClick: () -> Unit,
        changed: Int,
        defaults: Int
    ) : this(2, value, color, title, subtitle, selected, onClick, changed, defaults)

    // classId selects which row composable is restarted
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                val icon = payload as ImageVector
                QuickAction(icon, color, title, subtitle, selected, onClick)
            }
            1 -> {
                val icon = payload as ImageVector
                CardRow(icon, color, title, subtitle, selected, onClick)
            }
            else -> {
                // Payload is the String stored by the value constructor.
                ChoiceRow(title, subtitle, selected, payload as String, color, onClick)
            }
        }
    }
}

/*
 * Supplies the entries of a picker dropdown, built either from the PERS pairs or as two fixed
 * entries whose taps go through SecPickAction with the codes 0 and 2.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Dropdown menu content: one item per [PERS] entry (classId 0) or the two SecPick items; a tap calls [onPick] and closes via [openDelegate]. */
class PerPickerContent(
    private val onPick: (String) -> Unit,
    private val openDelegate: MutableState<Boolean>,
    private val classId: Int,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        when (classId) {
            0 -> {
                // Each PERS pair gives the id passed to onPick and the label shown; an empty PERS
                // yields no items.
                for ((id, label) in PERS) {
                    // onPick runs before the menu closes.
                    DropdownMenuItem(
                        { Text(label) },
                        { onPick(id); openDelegate.value = false },
                    )
                }
            }
            else -> {
                DropdownMenuItem(ComposableSingletonsMailExtrasKt.lambda_12, SecPickAction(onPick, openDelegate, 0))
                DropdownMenuItem(ComposableSingletonsMailExtrasKt.lambda_13, SecPickAction(onPick, openDelegate, 2))
            }
        }
    }
}

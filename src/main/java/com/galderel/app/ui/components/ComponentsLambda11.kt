/*
 * Holds every argument of one Segmented call so Compose can rerun it later by invoking this object.
 */
package com.galderel.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class ComponentsLambda11(
    val items: List<String>,
    val selected: Int,
    val onSelect: Function1<Int?, Unit>,
    val modifier: Modifier,
    val firstColor: Long,
    val secondColor: Long,
    val changed: Int,
    val defaults: Int
) {
    @Composable
    operator fun invoke() {
        // Replays the call with the stored items, selection, callback and colors.
        Segmented(
            items,
            selected,
            onSelect,
            modifier,
            Color(firstColor.toULong()),
            Color(secondColor.toULong())
        )
    }
}

/*
 * Flips one item in chosen; on says whether it is selected now.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

/** Selects or deselects one item in the chosen list. */
private class SpaceToggle(
    private val on: Boolean,
    private val item: SpaceItem,
    private val chosen: MutableState<List<SpaceItem>>,
) {
    operator fun invoke() {
        // Removal matches by key, so every entry sharing item's key is dropped.
        chosen.value = if (on) chosen.value.filter { it.key != item.key } else chosen.value + item
    }
}

/*
 * Fills itemsState from loadSpace only when no preset list was supplied, and puts a failure's
 * message into errState.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

/** Loads the space's items on first show unless a preset list was given. */
internal class SpacePickerLoad(
    private val preset: List<SpaceItem>?,
    private val itemsState: MutableState<List<SpaceItem>?>,
    private val errState: MutableState<String?>,
) {
    suspend operator fun invoke() {
        // Any non-null preset, even an empty list, skips loading entirely.
        if (preset != null) return
        loadSpace()
            .onSuccess { itemsState.value = it }
            .onFailure { errState.value = it.message }
    }
}

/*
 * Empties a selection by replacing it with a new empty set.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

private fun <T> clearSelection(selected: MutableState<Set<T>>) { selected.value = emptySet() }

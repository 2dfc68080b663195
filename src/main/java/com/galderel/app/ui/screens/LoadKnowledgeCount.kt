/*
 * Stores the knowledge document count for display.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.GalderelApi

/** Loads the number of knowledge documents. */
internal suspend fun loadKnowledgeCount(docs: MutableState<Int?>) {
    // On failure docs keeps its previous value.
    GalderelApi.knowledge().onSuccess { docs.value = it.size }
}

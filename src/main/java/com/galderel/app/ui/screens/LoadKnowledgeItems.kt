/*
 * Fills a screen state holder from the knowledge endpoint.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.GalderelApi

/** Loads the stored knowledge items, falling back to an empty list on failure. */
private suspend fun loadKnowledgeItems(items: MutableState<List<*>?>) {
    // Both outcomes replace the value: the fetched list on success, an empty list on failure.
    GalderelApi.knowledge().fold({ items.value = it }, { items.value = emptyList<Any>() })
}

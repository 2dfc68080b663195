/*
 * Fetches every knowledge item and keeps those of one type, or clears the list and posts a message
 * on failure.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.KnowledgeItem

/** Loads the items of one type into the given state holder. */
internal suspend fun reloadKnowledgeItems(
    type: String,
    items: MutableState<List<KnowledgeItem>>,
    msg: MutableState<Pair<String, Boolean>?>
) {
    val result = GalderelApi.knowledge()
    // Filtering happens client-side: for type "link", only items whose type equals "link" remain.
    result.onSuccess { list -> items.value = list.filter { it.type == type } }
    result.exceptionOrNull()?.let {
        items.value = emptyList()
        // Falls back to a fixed text when the exception has no message, and pairs it with true.
        msg.value = (it.message ?: "No connection.") to true
    }
}

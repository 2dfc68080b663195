/*
 * Deletes one knowledge item on the server, then refreshes the shown list for its type in a
 * separate coroutine.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.KnowledgeItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Deletes a knowledge item and reloads the list. */
internal suspend fun deleteKnowledgeAndReload(
    item: KnowledgeItem,
    scope: CoroutineScope,
    type: String,
    items: MutableState<List<KnowledgeItem>>,
    msg: MutableState<Pair<String, Boolean>?>
) {
    GalderelApi.deleteKnowledge(item.id, false)
    // The reload is launched, not awaited, so this function returns as soon as the delete call
    // completes.
    scope.launch { reloadKnowledgeItems(type, items, msg) }
}

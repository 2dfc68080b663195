/*
 * Deletes the first entry of pages through the API, then calls reload with the same type and
 * states to refresh items.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

import com.galderel.app.data.GalderelApi
import com.galderel.app.data.KnowledgeItem

import kotlinx.coroutines.CoroutineScope

suspend fun deleteFirstKnowledge(
  pages: List<KnowledgeItem>,
  scope: CoroutineScope,
  type: String,
  items: MutableState<List<KnowledgeItem>>,
  msg: MutableState<String?>,
) {
  // first() throws NoSuchElementException if pages is empty.
  GalderelApi.deleteKnowledge(pages.first().id, true)
  reload(scope, type, items, msg)
}

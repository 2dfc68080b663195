/*
 * Performs the first load of knowledge items of the given type by passing the scope and both
 * states to reload.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

import com.galderel.app.data.KnowledgeItem

import kotlinx.coroutines.CoroutineScope

suspend fun initialKnowledgeLoad(
  scope: CoroutineScope,
  type: String,
  items: MutableState<List<KnowledgeItem>>,
  msg: MutableState<String?>,
) {
  reload(scope, type, items, msg)
}

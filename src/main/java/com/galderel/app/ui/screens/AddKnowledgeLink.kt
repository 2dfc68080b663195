/*
 * Submits a link and its title for one knowledge type, then hands the API result and the screen's
 * state holders to the shared completion step.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.KnowledgeItem
import kotlinx.coroutines.CoroutineScope

/** Adds a link and finishes up. */
internal suspend fun addKnowledgeLink(
    url: MutableState<String>,
    title: MutableState<String>,
    type: String,
    busy: MutableState<Boolean>,
    msg: MutableState<Pair<String, Boolean>?>,
    scope: CoroutineScope,
    items: MutableState<List<KnowledgeItem>>
) {
    // The API call is an argument, so it finishes before knowledgeScreenAfter starts. url and
    // title are read once, at call time.
    knowledgeScreenAfter(busy, msg, url, title, scope, type, items, GalderelApi.addKnowledgeLink(url.value, type, title.value))
}

/*
 * Uploads a picked file for one knowledge type, then passes the API result and the screen's state
 * holders to the shared completion step.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.KnowledgeItem
import kotlinx.coroutines.CoroutineScope

/** Uploads a file (as an image when the type is "image") and finishes up. */
internal suspend fun uploadKnowledgeFile(
    context: Context,
    uri: Uri,
    type: String,
    busy: MutableState<Boolean>,
    msg: MutableState<Pair<String, Boolean>?>,
    url: MutableState<String>,
    title: MutableState<String>,
    scope: CoroutineScope,
    items: MutableState<List<KnowledgeItem>>
) {
    // Only the exact type "image" sets the flag: "image" gives true, while "Image" or "pdf" give
    // false. The upload finishes before the completion step runs.
    knowledgeScreenAfter(busy, msg, url, title, scope, type, items, GalderelApi.addKnowledgeFile(context, uri, type == "image"))
}

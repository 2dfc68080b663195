/*
 * Sends one save through the supplied suspend call, reports a failed Result's message through err,
 * and then clears busy so another save can start.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

private suspend fun pipelineSave(
    save: suspend (String, List<String>?) -> Result<Any?>,
    catChanged: Boolean,
    clean: List<String>,
    cat: String,
    edited: Boolean,
    err: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    // No list is sent when only the category changed and the list wasn't edited.
    val list = if (catChanged && !edited) null else clean
    save(cat, list).onFailure { e -> err.value = e.message ?: "Couldn't save. Try again." }
    busy.value = false
}

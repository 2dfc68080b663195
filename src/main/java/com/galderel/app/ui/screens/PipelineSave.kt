/*
 * Saves the custom pipeline stages through GalderelApi and, on success, closes the pipeline editor,
 * shows a toast and reloads the CRM snapshot.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.OkResponse

/** Persist the custom pipeline (stages). */
internal suspend fun savePipeline(
    pipeline: String,
    stages: List<String>?,
    pipeOpen: MutableState<Boolean>,
    toast: MutableState<String?>,
    loading: MutableState<Boolean>,
    crm: MutableState<GalderelApi.Crm?>,
    error: MutableState<String?>,
): Result<OkResponse> {
    // The result is returned unchanged, so the caller can still react to a failure.
    return GalderelApi.saveCrmSettings(pipeline, stages).onSuccess {
        pipeOpen.value = false
        toast.value = "Pipeline saved"; load(loading, crm, error)
    }
}

/*
 * Sends one save through the supplied suspend call, reports a failed Result's message through err,
 * and then clears busy so another save can start.
 */
internal suspend fun pipelineSave(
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

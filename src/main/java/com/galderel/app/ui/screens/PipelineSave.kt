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
    stages: List<String>,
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

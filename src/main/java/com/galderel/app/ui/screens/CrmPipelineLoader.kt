/*
 * Fetches the CRM pipeline on each load call and stores it in Pipe, keeping the previous value
 * when the request fails.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.GalderelApi

/** Loads the CRM pipeline into [Pipe]; a failed fetch is ignored. */
class CrmPipelineLoader(private val Pipe: MutableState<GalderelApi.CrmPipeline?>) {
    suspend fun load() {
        val r = GalderelApi.crm()
        if (r.isSuccess) Pipe.value = r.getOrNull()?.pipeline
    }
}

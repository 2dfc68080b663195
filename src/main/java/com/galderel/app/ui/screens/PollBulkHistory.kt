/*
 * Fetches bulk history every four seconds while any job has status sending. Each success stores
 * the history, clears the error and refreshes the open job.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.GalderelApi
import kotlinx.coroutines.delay

internal suspend fun pollBulkHistory(
    dataState: MutableState<GalderelApi.BulkHistory?>,
    errorState: MutableState<String?>,
    openState: MutableState<GalderelApi.BulkJob?>,
) {
    while (true) {
        GalderelApi.bulkHistory().onSuccess {
            dataState.value = it
            errorState.value = null
            // Swaps in the fresh job with the same id, or keeps the old copy if it is no longer
            // listed. A null open job stays null.
            openState.value = openState.value?.let { open -> it.jobs.firstOrNull { job -> job.id == open.id } ?: open }
        }.onFailure { errorState.value = it.message }
        // Keep refreshing only while some job is still sending.
        if (dataState.value?.jobs?.any { it.status == "sending" } != true) return
        // If the first fetch fails, dataState stays null, so the check above returns and polling
        // stops.
        delay(4000)
    }
}

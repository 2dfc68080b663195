/*
 * Fetches a job's detail by its id and stores it in detailState on success. On failure,
 * detailState keeps whatever it already held.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.GalderelApi
import kotlinx.coroutines.CoroutineScope

/** Loads the details of a broadcast job into the detail state. */
class BulkBroadcastDetailLoad(
    private val job: GalderelApi.BulkJob,
    private val detailState: MutableState<GalderelApi.BulkDetail?>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        GalderelApi.bulkDetail(job.id).onSuccess { detail ->
            detailState.value = detail
        }
    }
}

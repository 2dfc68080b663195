/*
 * Sends a "resend" action for the job. On success, changed runs before onBack. On failure, the
 * error message goes into noteState instead.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.GalderelApi
import kotlinx.coroutines.CoroutineScope

/** Asks the server to resend a broadcast job, then leaves the detail screen on success. */
class BulkBroadcastResend(
    private val job: GalderelApi.BulkJob,
    private val changed: () -> Unit,
    private val onBack: () -> Unit,
    private val noteState: MutableState<String?>,
    private val busyState: MutableState<Boolean>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val result = GalderelApi.bulkAction(job.id, "resend")
        result.onSuccess {
            changed()
            onBack()
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            noteState.value = error.message
        }
        // busyState is reset after both outcomes, so it is still cleared even after onBack has
        // run.
        busyState.value = false
    }
}

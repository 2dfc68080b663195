/*
 * Serves one upload job in two callbacks. Kind 0 reports progress as a fraction, and any other
 * kind cancels the job and removes it from the shared list.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.GalderelApi

import kotlinx.coroutines.launch

class ChatAttachLambda11(
    private val job: BigUploads.Job,
    private val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            // Checking the size first avoids dividing by zero. For example, 50 of 200 bytes sent
            // gives 0.25, and a size of 0 gives 0.
            0 -> return if (job.size > 0L) job.sent.toFloat() / job.size.toFloat() else 0f
            else -> {
                val snapshotStateList = BigUploads.jobs
                val job2 = job.work
                if (job2 != null) {
                    job2.cancel(null)
                }
                BigUploads.jobs.remove(job)
                val jobId = job.id
                if (jobId != null) {
                    // The server-side cancel runs in the shared scope only when the job has an id.
                    BigUploads.scope.launch { GalderelApi.bigDrop(jobId) }
                }
                return Unit
            }
        }
    }
}

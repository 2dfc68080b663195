/*
 * Runs only while the job's state is "up". It then stores the current time and the bytes already
 * sent into the two shared long states, which gives a start time and a starting byte count.
 */
package com.galderel.app.ui.screens

class ChatAttachBigCardTask(
    private val job: BigUploads.Job,
    private val started: androidx.compose.runtime.MutableLongState,
    private val from: androidx.compose.runtime.MutableLongState
) {
    suspend fun run() {
        if (job.state == "up") {
            started.longValue = System.currentTimeMillis()
            from.longValue = job.sent
        }
    }
}

/*
 * Starts a background upload for a picked file once a caption and mode are chosen. It adds a
 * BigUploads.Job for the chat, marks it "up" and launches the transfer with the application
 * context.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

class BigUploadStarter(
    private val context: Context,
    private val chatId: String,
    private val picked: Picked,
    private val pendingPick: MutableState<Pair<Uri, Boolean>?>,
) : (String, Int) -> Unit {
    override fun invoke(
        cap: String,
        mode: Int,
    ) {
        pendingPick.value = null
        // The fifth argument is true only when picked.kind equals "video" exactly.
        val job = BigUploads.Job(chatId, picked.uri, picked.name, picked.size, picked.kind == "video", mode, cap)
        BigUploads.jobs.add(job)
        // Only the application context is handed to the coroutine, not the caller's context.
        val appContext = context.applicationContext
        job.state = "up"
        // The transfer runs in the uploader's own scope so it outlives the screen.
        BigUploads.run(job, appContext)
    }
}

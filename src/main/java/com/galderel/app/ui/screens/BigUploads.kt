/*
 * Runs large file uploads in the background, one coroutine per Job, and posts each finished file's
 * download link to its chat. run starts or resumes the upload on the server, streams the file in
 * numbered parts with retries, finishes it, then replies in the chat and removes the Job from jobs
 * on the main thread. Each Job holds its own observable progress and state, which cancel and retry
 * change. retry calls run again on the same Job, so its saved id and part size let parts the
 * server already has be skipped.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.galderel.app.data.ApiError
import com.galderel.app.data.GalderelApi
import java.util.concurrent.CancellationException
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BigUploads {
    // One supervisor scope shared by all uploads, so one failing job doesn't cancel the others.
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Observable list of uploads; a Job leaves it only after its link has been posted, so failed
     * Jobs stay in it.
     */
    val jobs = mutableStateListOf<Job>()

    /** Called with the chat id once an upload's link has been posted. */
    var onSent: ((String) -> Unit)? = null

    class Job(
        val chatId: String,
        val uri: Uri,
        val name: String,
        val size: Long,
        val video: Boolean,
        val days: Int,
        val caption: String,
    ) {
        val key = System.nanoTime()
        var work: kotlinx.coroutines.Job? = null
        /**
         * Server upload id, set once the start call succeeds; a later run that finds it set does
         * not start the upload again.
         */
        var id: String? = null
        /**
         * Part size in bytes: 25 MiB until the server's start reply replaces it, and it decides
         * how the file is sliced into parts.
         */
        var part: Long = 25L * 1024 * 1024
        var sent by mutableLongStateOf(0L)       // bytes that made it up so far
        var state by mutableStateOf("up")        // "up": working · "failed": needs attention
        var error by mutableStateOf<String?>(null)

        /** Share of the file sent so far, 0 to 1, for the progress bar. */
        fun percent(): Float = if (size > 0) (sent.toFloat() / size).coerceIn(0f, 1f) else 0f
    }

    fun run(j: Job, ctx: Context) {
        j.work = scope.launch {
            try {
                // Start the upload on the server unless an earlier attempt already did.
                var id = j.id
                if (id == null) {
                    // Only videos get a poster, and posterOf gives null on any failure, so the
                    // upload still starts without one.
                    val poster = if (j.video) posterOf(ctx, j.uri) else null
                    val s = GalderelApi.bigStart(
                        GalderelApi.BigNew(days = j.days, size = j.size, name = j.name, chatId = j.chatId, poster = poster)
                    ).getOrThrow()
                    j.part = s.part
                    j.id = s.id
                    id = s.id
                }
                // A resumed upload skips the parts the server already has.
                val done = if (j.sent > 0) {
                    GalderelApi.bigInfo(id).getOrNull()?.parts.orEmpty().toSet()
                } else emptySet()
                // Ceiling division: a 60 MiB file in 25 MiB parts gives (60 + 25 - 1) / 25 = 3
                // parts, numbered from 1.
                val total = ((j.size + j.part - 1) / j.part).toInt()
                var streamed = 0L
                val input = ctx.contentResolver.openInputStream(j.uri)
                    ?: throw IllegalStateException("Couldn't open the file.")
                input.use { stream ->
                    for (p in 1..total) {
                        // Every part is full except the last: for part 3 of that 60 MiB file,
                        // min(25, 60 - 50) = 10 MiB.
                        val want = min(j.part, j.size - (p - 1) * j.part).toInt()
                        if (p in done) {
                            // Already on the server — just read the slice past it.
                            val skip = ByteArray(64 * 1024)
                            var left = want.toLong()
                            while (left > 0) {
                                val n = stream.read(skip, 0, min(skip.size.toLong(), left).toInt())
                                if (n < 0) break
                                left -= n
                            }
                        } else {
                            var tries = 0
                            val slice = ByteArray(want)
                            var off = 0
                            // read may return fewer bytes than asked for, so it loops until the
                            // whole slice is filled.
                            while (off < want) {
                                val n = stream.read(slice, off, want - off)
                                if (n < 0) throw IllegalStateException("The file got shorter while sending.")
                                off += n
                            }
                            // Up to 5 tries with a growing pause; client errors other than
                            // 408 and 429 fail at once.
                            while (true) {
                                val result = GalderelApi.bigPart(id, p, slice)
                                if (result.isSuccess) break
                                val failure = result.exceptionOrNull()!!
                                if (failure is ApiError && failure.code in 400..499 &&
                                    failure.code != 408 && failure.code != 429
                                ) throw failure
                                // Pauses grow as 2, 4, 6 and 8 seconds, and the fifth failure is
                                // thrown, so a part gets five attempts in all.
                                if (++tries >= 5) throw failure
                                delay(2000L * tries)
                            }
                        }
                        // Skipped parts count too, so after a resume sent climbs past them without
                        // uploading anything.
                        streamed += want
                        j.sent = streamed
                    }
                }
                val link = GalderelApi.bigDone(id).getOrThrow()
                // Post the download link to the chat, after the caption if there is one.
                val name = j.name.replace(Regex("\\.[A-Za-z0-9]{1,5}$"), "")
                val caption = j.caption.trim().ifBlank { null }
                val text = listOfNotNull(
                    caption,
                    "${if (j.video) "🎬" else "📎"} $name (${bigSize(j.size)}), full quality:\n${link.url}",
                ).joinToString("\n\n")
                GalderelApi.reply(j.chatId, text).getOrThrow()
                // The Job is removed and onSent notified on the main thread, and only after the
                // reply succeeded.
                withContext(Dispatchers.Main) {
                    jobs.remove(j)
                    onSent?.invoke(j.chatId)
                }
            } catch (e: CancellationException) {
                throw e // cancellation is not a failure
            } catch (e: Throwable) {
                // Any other error keeps the row, marked failed with its message.
                j.state = "failed"
                j.error = e.message ?: "The upload stopped."
            }
        }
    }

    /** Uploads a scaled-down frame of the video as its poster; null when there is
     *  no frame or anything fails. */
    private suspend fun posterOf(context: Context, uri: Uri): String? {
        return runCatching {
            val mmr = MediaMetadataRetriever()
            mmr.setDataSource(context, uri)
            // Prefer the frame at one second, else any frame.
            val frame = try {
                mmr.getFrameAtTime(1_000_000) ?: mmr.getFrameAtTime()
            } finally {
                mmr.release()
            }
            // A non-local return: when neither call yields a frame, posterOf returns null without
            // uploading anything.
            frame ?: return null
            // Fits the longer side to 720 px without upscaling: 1920x1080 gives a scale of 0.375
            // and a 720x405 poster, while 640x360 keeps a scale of 1.
            val scale = min(1f, 720f / max(frame.width, frame.height))
            val small = Bitmap.createScaledBitmap(
                frame, (frame.width * scale).toInt().coerceAtLeast(1),
                (frame.height * scale).toInt().coerceAtLeast(1), true,
            )
            GalderelApi.uploadPoster(small).getOrNull()
        }.getOrNull()
    }

    /** Stop a running upload (from the screen) and release its server-side partial. */
    fun cancel(job: Job) {
        job.work?.cancel()
        job.state = "failed"
        job.error = "Cancelled."
        // The server-side upload is dropped in a separate coroutine, and only when an id was ever
        // assigned.
        job.id?.let { id -> scope.launch { GalderelApi.bigDrop(id) } }
        job.id = null
        job.sent = 0L
    }

    /** Restart a failed upload; parts already on the server are skipped. */
    fun retry(job: Job, context: Context) {
        // The visible state is reset before run launches a new coroutine on the same Job, which
        // keeps its id, part size and sent count.
        job.state = "up"
        job.error = null
        run(job, context)
    }

    /** Pause a running upload; the server keeps its parts, so retry continues where it stopped. */
    fun pause(job: Job) {
        job.work?.cancel()
        job.state = "paused"
    }
}

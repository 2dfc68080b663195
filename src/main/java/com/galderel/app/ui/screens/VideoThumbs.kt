/*
 * Reads a preview frame and a duration for a post's media source, and formats durations as m:ss.
 * get first checks the shared cache. On a miss it opens a MediaMetadataRetriever on the IO
 * dispatcher, reads the duration, takes a frame and shrinks it to at most 480 pixels wide, then
 * releases the retriever. Only results that include a frame are cached, so a failed read is tried
 * again on the next call.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.galderel.app.data.GalderelApi
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Frame + duration for video posts, read with MediaMetadataRetriever (stored paths are read over the network).
 * Cached per video source once a frame was found; safe to call for any media type (non-video sources simply yield a null frame).
 */
internal object VideoThumbs {
    data class Thumb(val frame: Bitmap?, val ms: Long)

    val cache = ConcurrentHashMap<String, Thumb>()

    suspend fun get(context: Context, url: String): Thumb {
        cache[url]?.let { return it }
        return withContext(Dispatchers.IO) {
            val mmr = MediaMetadataRetriever()
            val t = runCatching {
                if (url.startsWith("/")) mmr.setDataSource(GalderelApi.url(url), HashMap())
                else mmr.setDataSource(context, Uri.parse(url))
                val ms = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
                // A 1,200 ms clip targets 600,000 µs. A 5,000 ms clip is capped at 1,000,000 µs.
                val target = minOf(1_000_000L, ms * 500) // microseconds: at most 1s in, mid-file if shorter
                var frame = mmr.getFrameAtTime(target, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    ?: mmr.getFrameAtTime() // any frame beats no frame
                frame?.let { b ->
                    if (b.width > 480) {
                        // The scaling keeps the aspect ratio, so a 1920×1080 frame becomes
                        // 480×270.
                        val h = (b.height * 480f / b.width).toInt()
                        frame = Bitmap.createScaledBitmap(b, 480, h, true)
                    }
                }
                Thumb(frame, ms)
            }.getOrDefault(Thumb(null, 0L))
            // A failure during release is ignored, so the result read above is kept.
            runCatching { mmr.release() }
            if (t.frame != null) cache[url] = t
            t
        }
    }

    fun length(ms: Long): String {
        // A zero or unknown duration shows as an empty string.
        if (ms <= 0L) return ""
        val s = ms / 1000
        // Minutes never roll over into hours, so 125,000 ms shows as "2:05" and 3,725 s as
        // "62:05".
        return "%d:%02d".format(s / 60, s % 60)
    }
}

/*
 * Maps a post's video value to a Uri the player can open. Values that start with "/" are fetched
 * from the server once into a "video" folder in the app cache. Later calls reuse the cached file
 * instead of downloading again.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import com.galderel.app.data.GalderelApi
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Turns a post's `video` value into a playable Uri: values not starting with "/" pass through, stored paths download to the cache once.
 */
internal object VideoFiles {
    suspend fun local(context: Context, video: String): Uri = withContext(Dispatchers.IO) {
        if (!video.startsWith("/")) return@withContext Uri.parse(video)
        val dir = File(context.cacheDir, "video").apply { mkdirs() }
        // Every non-alphanumeric character becomes "_", so "/v/a.mp4" is cached as "_v_a_mp4.mp4".
        val file = File(dir, video.replace(Regex("[^A-Za-z0-9]"), "_") + ".mp4")
        // A missing file and an empty one both have length 0, so either case triggers a new
        // download.
        if (file.length() == 0L) {
            // The download goes to a ".part" file and is renamed only after the copy ends. An
            // interrupted transfer therefore never sits under the final name.
            val tmp = File(dir, file.name + ".part")
            val conn = URL(GalderelApi.url(video)).openConnection() as HttpURLConnection
            conn.connectTimeout = 15000
            conn.readTimeout = 60000
            try {
                val code = conn.responseCode
                // This exception propagates out of local, and no cached file is created.
                if (code !in 200..299) throw IllegalStateException("Couldn't download the video ($code).")
                conn.inputStream.use { input -> tmp.outputStream().use { input.copyTo(it) } }
            } finally {
                conn.disconnect()
            }
            tmp.renameTo(file)
        }
        Uri.fromFile(file)
    }
}

/*
 * Downloads a PDF on the IO dispatcher into the app cache and returns the local file, so repeated
 * requests for the same URL reach the network only once. The request goes to GalderelApi.url applied
 * to the given URL, while the cache name is built from the raw URL.
 */
package com.galderel.app.ui.screens

import android.content.Context

import com.galderel.app.data.GalderelApi

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// PDFs are fetched into cacheDir/pdf and reused while a non-empty copy is there.
object PdfFiles {
    suspend fun get(ctx: Context, url: String): File = withContext(Dispatchers.IO) {
        val dir = File(ctx.cacheDir, "pdf").apply { mkdirs() }
        // Cache file name: the URL's last path segment with every non-alphanumeric character replaced.
        val local = File(dir, "${url.substringAfterLast('/', url).replace(Regex("[^A-Za-z0-9]"), "_")}.pdf")
        // For example, a URL ending "/inv-7.pdf" maps to "inv_7_pdf.pdf", and a URL with no slash
        // uses the whole string.
        if (local.length() > 0) return@withContext local              // already cached
        // Stream to a .part file and rename it only after a complete download, so a failed
        // fetch never leaves a truncated file that the length check above would take as cached.
        val part = File(dir, local.name + ".part")
        val conn = URL(GalderelApi.url(url))
            .openConnection() as HttpURLConnection
        // Timeouts are in milliseconds: 15 s to connect and 60 s between reads.
        conn.connectTimeout = 15_000
        conn.readTimeout = 60_000
        try {
            // A non-2xx status throws IllegalStateException, and finally still disconnects, so the
            // rename below never runs.
            if (conn.responseCode !in 200..299)
                error("Couldn't download the PDF (${conn.responseCode}).")
            conn.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
        } finally { conn.disconnect() }
        part.renameTo(local)
        local
    }
}

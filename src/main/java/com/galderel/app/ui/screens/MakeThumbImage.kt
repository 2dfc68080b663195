/*
 * Builds a small preview bitmap and a duration label for a stored document, caching both under the
 * app cache directory by key. A cached PNG is reused when it decodes; otherwise the file is
 * fetched, rendered by type (image, video frame or first PDF page), capped at 480 px wide, and
 * written back to the cache.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfRenderer
import android.media.MediaMetadataRetriever
import android.os.ParcelFileDescriptor
import androidx.compose.ui.graphics.asImageBitmap
import com.galderel.app.data.MailApi
import java.io.File

internal suspend fun makeThumbImage(
    context: Context, box: String, doc: MailApi.SpaceDoc, key: String,
): Pair<androidx.compose.ui.graphics.ImageBitmap, String>? {
    val tdir = File(context.cacheDir, "spacethumb").apply { mkdirs() }
    val tf = File(tdir, "$key.png")
    val dtf = File(tdir, "$key.txt")
    // An unreadable cached PNG falls through and is regenerated; the label is empty when its text
    // file is absent.
    if (tf.exists()) {
        BitmapFactory.decodeFile(tf.path)?.let {
            return it.asImageBitmap() to (if (dtf.exists()) dtf.readText() else "")
        }
    }
    // A failed fetch, an unknown type or any render exception yields null.
    val file = MailApi.spaceDocFile(context, box, doc.id, doc.name).getOrNull() ?: return null
    var dur = ""
    val bmp = runCatching {
        when (typeOf(doc.name)) {
            // Halves while both sides stay at least 360 after halving, e.g. 2000x1500 gives a
            // sample of 4 and decodes 500x375.
            "img" -> decodeToFit(file, 360, 360)
            "vid" -> {
                val r = MediaMetadataRetriever()
                try {
                    r.setDataSource(file.path)
                    val ms = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
                    // Formats as minutes and zero-padded seconds, e.g. 125000 ms gives "2:05".
                    if (ms > 0) dur = "%d:%02d".format(ms / 60000, (ms / 1000) % 60)
                    // frame a la meitat de la durada (en microsegons), com a màxim a 1 s
                    r.getFrameAtTime(minOf(1_000_000L, ms * 500), MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                } finally { r.release() }
            }
            "pdf" -> {
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { pfd ->
                    PdfRenderer(pfd).use { renderer ->
                        renderer.openPage(0).use { page ->
                            val w = 300
                            // Keeps the page aspect at width 300 using integer division, e.g.
                            // 612x792 gives 388, clamped to 100..600.
                            val h = (w * page.height / page.width.coerceAtLeast(1)).coerceIn(100, 600)
                            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply {
                                eraseColor(android.graphics.Color.WHITE)
                                page.render(this, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                            }
                        }
                    }
                }
            }
            else -> null
        }
    }.getOrNull() ?: return null
    // A 1000x750 bitmap becomes 480x360.
    val out = if (bmp.width > 480) Bitmap.createScaledBitmap(bmp, 480, bmp.height * 480 / bmp.width, true) else bmp
    // Cache write failures are ignored and the result is still returned.
    runCatching { tf.outputStream().use { out.compress(Bitmap.CompressFormat.PNG, 90, it) }; dtf.writeText(dur) }
    return out.asImageBitmap() to dur
}

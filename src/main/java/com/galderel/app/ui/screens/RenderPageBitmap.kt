/*
 * Turns one PDF page into a white-backed ARGB bitmap of a requested width, using a caller-supplied
 * Mutex so that concurrent page loads queue up instead of opening pages together.
 */
package com.galderel.app.ui.screens

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Renders a single page bitmap. PdfRenderer is not thread-safe — openPage() will throw if another
 * page is already open — so every render is serialised behind [lock], and the page is always
 * closed via `use`. A failure here simply yields null and the page stays as a placeholder.
 */
internal suspend fun renderPageBitmap(lock: Mutex, renderer: PdfRenderer, index: Int, renderW: Int): Bitmap? =
    lock.withLock {
        // An out-of-range index or a bitmap that cannot be allocated throws inside this block and
        // becomes null.
        runCatching {
            // For example, with renderW 1080 on a 612 by 792 page, the height is 1080 * 792 / 612
            // = 1397.6, truncated to 1397.
            renderer.openPage(index).use { page ->
                // Width is fixed to renderW, height follows the page's aspect ratio.
                val bitmap = Bitmap.createBitmap(
                    renderW,
                    (renderW.toFloat() * page.height / page.width).toInt(),
                    Bitmap.Config.ARGB_8888
                )
                // The page content can leave areas unpainted, so the bitmap is filled white first
                // to keep those areas from being transparent.
                bitmap.eraseColor(Color.WHITE)
                // With a null clip and a null transform, the whole page is scaled to fill the
                // bitmap.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                bitmap
            }
        }.getOrNull()
    }

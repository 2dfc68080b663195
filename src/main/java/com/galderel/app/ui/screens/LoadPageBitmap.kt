/*
 * Connects a composable's bitmap state to the locked renderer: the render runs on the IO
 * dispatcher, and a successful result is written back after withContext resumes in the caller's
 * context.
 */
package com.galderel.app.ui.screens

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

/**
 * Renders the page OFF the main thread at [renderW] pixels wide and stores the result in
 * [bitmapState] once it is ready. A failed render leaves the state untouched.
 */
internal suspend fun loadPageBitmap(
    lock: Mutex,
    renderer: PdfRenderer,
    page: Int,
    renderW: Int,
    bitmapState: MutableState<Bitmap?>
) {
    // If the caller is cancelled while it waits for the lock or while it renders, this suspension
    // throws and the state is never written.
    val bitmap = withContext(Dispatchers.IO) { renderPageBitmap(lock, renderer, page, renderW) }
    if (bitmap != null) {
        bitmapState.value = bitmap
    }
}

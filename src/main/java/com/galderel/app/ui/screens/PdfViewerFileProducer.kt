/*
 * Loads a PDF from a URL into a local file, opens a PdfRenderer on that file and passes the
 * renderer, together with all viewer state, to PdfViewerContent. The file arrives through
 * produceState keyed on url. The renderer is rebuilt whenever the file changes, and it is closed
 * when it is replaced or when the viewer leaves composition. Loading failures go into the shared
 * error state, which the content shows instead of pages.
 */
package com.galderel.app.ui.screens

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex

@Composable
fun PdfViewer(
    url: String,
    name: String,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    val error = remember { mutableStateOf<String?>(null) }
    // Downloading runs off the main thread, so the result arrives asynchronously.
    val file = produceState<File?>(null, url) {
        try {
            value = PdfFiles.get(context, url)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            error.value = e.message ?: "Couldn't open the PDF."
            value = null
        }
    }
    // Null while loading or after a failure, which makes the content show the spinner or the
    // error; a file the renderer can't read is such a failure.
    val renderer = remember(file.value) {
        file.value?.let {
            var fd: ParcelFileDescriptor? = null
            runCatching { PdfRenderer(ParcelFileDescriptor.open(it, ParcelFileDescriptor.MODE_READ_ONLY).also { p -> fd = p }) }
                .onFailure { fd?.close(); error.value = "Couldn't open the PDF." }.getOrNull()
        }
    }
    // Keyed on renderer, so a replaced renderer is closed before the new one takes over.
    DisposableEffect(renderer) { onDispose { renderer?.close() } }
    val pend = remember { ZoomPending() }
    val scope = rememberCoroutineScope()
    val list = rememberLazyListState()
    val hScroll = rememberScrollState()
    // Derived state, so recomposition happens only when the first visible index changes and not on
    // every scroll pixel.
    val page = remember { derivedStateOf { list.firstVisibleItemIndex + 1 } }
    val scale = remember { mutableFloatStateOf(1f) }
    // One width/height ratio per page, for example 12 entries for 12 pages, read from the pages
    // and rebuilt whenever the renderer changes.
    val ratios = remember(renderer) {
        mutableStateOf(List(renderer?.pageCount ?: 0) { i -> renderer!!.openPage(i).use { it.width.toFloat() / it.height } })
    }
    val lock = remember { Mutex() }

    PdfViewerContent(
        name = name,
        renderer = renderer,
        errorState = error,
        page = page.value,
        scaleState = scale,
        list = list,
        hScroll = hScroll,
        ratios = ratios,
        pend = pend,
        scope = scope,
        lock = lock,
        file = file,
        context = context,
        onClose = onClose,
    )
}

/*
 * Shows a downloaded file full screen: pictures decoded to fit, PDFs as a column of rendered
 * pages, anything else as its name with an offer to open it in another app. The header closes the
 * viewer, and "Open with" hands the file to another app through the FileProvider
 * "<package>.files" (the file must lie in the cache). With share set it can also be shared, and a
 * non-null onSave adds a Save action.
 */
package com.galderel.app.ui.screens

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.FileProvider
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** Decodes [file] subsampled by a power of two so that it is no larger than needed for [width] x [height]. */
internal fun decodeToFit(file: File, width: Int, height: Int): Bitmap? {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(file.path, bounds)
    var sample = 1
    while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2
    return BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
}

/** Full-screen viewer of [file], titled [name]; [type] is its MIME type when known ("" if not). */
@Composable
fun FileViewer(name: String, type: String, file: File, onSave: (() -> Unit)?, share: Boolean, onClose: () -> Unit) {
    val context = LocalContext.current
    val kind = typeOf(name)
    // Pictures and PDF pages are decoded off the main thread; null while loading or on failure.
    val pages by produceState<List<ImageBitmap>?>(null, file) {
        value = withContext(Dispatchers.IO) {
            runCatching {
                when {
                    kind == "img" || type.startsWith("image/") ->
                        listOfNotNull(decodeToFit(file, context.resources.displayMetrics.widthPixels, context.resources.displayMetrics.heightPixels)?.asImageBitmap())
                    kind == "pdf" || type == "application/pdf" ->
                        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { fd ->
                            PdfRenderer(fd).use { pdf ->
                                (0 until pdf.pageCount).map { i ->
                                    pdf.openPage(i).use { page ->
                                        val bitmap = Bitmap.createBitmap(1080, maxOf(1, 1080 * page.height / page.width), Bitmap.Config.ARGB_8888)
                                        bitmap.eraseColor(android.graphics.Color.WHITE)
                                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                                        bitmap.asImageBitmap()
                                    }
                                }
                            }
                        }
                    else -> emptyList()
                }
            }.getOrDefault(emptyList())
        }
    }
    // Hands the file to another app, to view it or to share it.
    fun send(action: String) {
        runCatching {
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.files", file)
            val mime = type.ifBlank { context.contentResolver.getType(uri) ?: "*/*" }
            val intent = Intent(action).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .let { if (action == Intent.ACTION_SEND) it.setType(mime).putExtra(Intent.EXTRA_STREAM, uri) else it.setDataAndType(uri, mime) }
            context.startActivity(Intent.createChooser(intent, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }.onFailure { Toast.makeText(context, "No app can open this file.", Toast.LENGTH_SHORT).show() }
    }
    Dialog(onClose, DialogProperties(usePlatformDefaultWidth = false)) {
        Column(Modifier.fillMaxSize().background(F.surface)) {
            BackHeader(name, onClose, Modifier.padding(8.dp, 6.dp)) {
                if (onSave != null) TextButton(onClick = onSave) { Text("Save") }
                if (share) TextButton(onClick = { send(Intent.ACTION_SEND) }) { Text("Share") }
                TextButton(onClick = { send(Intent.ACTION_VIEW) }) { Text("Open with") }
            }
            val shown = pages
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                when {
                    shown == null -> CircularProgressIndicator(color = F.navy)
                    shown.isEmpty() -> Column(Modifier.padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        Text("No preview for this file.", color = F.ink, fontSize = 16.sp, textAlign = TextAlign.Center)
                        TextButton(onClick = { send(Intent.ACTION_VIEW) }) { Text("Open in another app") }
                    }
                    else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        items(shown) { page -> Image(page, null, Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth) }
                    }
                }
            }
        }
    }
}

/*
 * Copies a scanned PDF on the IO dispatcher and passes the result to onSend. A failure sets a
 * message in note instead. busy is true for the whole run and false afterwards.
 */
package com.galderel.app.ui.screens

class ChatAttachScanTask(
    private val onSend: (Any?) -> Unit,
    private val busy: androidx.compose.runtime.MutableState<Boolean>,
    private val ctx: android.content.Context,
    private val name: androidx.compose.runtime.MutableState<String>,
    private val pdf: android.net.Uri,
    private val note: androidx.compose.runtime.MutableState<String?>
) {
    suspend fun run(scope: kotlinx.coroutines.CoroutineScope) {
        busy.value = true
        // runCatching catches any Throwable from the copy, including cancellation; cancellation is
        // rethrown, and every other failure reaches the note branch instead of escaping.
        val result = kotlin.runCatching {
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                ChatAttachScanCopy(ctx, name, pdf)
            }
        }
        result.exceptionOrNull()?.let {
            if (it is kotlinx.coroutines.CancellationException) {
                busy.value = false
                throw it
            }
        }
        // Success and failure are mutually exclusive, so exactly one of these two branches runs.
        if (result.isSuccess) {
            onSend(result.getOrNull())
        }
        if (result.exceptionOrNull() != null) {
            note.value = "Couldn't read the scan."
        }
        // busy is reset here, because the copy's other failures are caught above.
        busy.value = false
    }
}

/**
 * Copies the scanned PDF into the app's cache under the typed name (trimmed, with ".pdf" added)
 * and returns it as a Picked PDF.
 */
private fun ChatAttachScanCopy(ctx: android.content.Context, name: androidx.compose.runtime.MutableState<String>, pdf: android.net.Uri): Picked {
    val dir = java.io.File(ctx.cacheDir, "scans").apply { mkdirs() }
    val out = java.io.File(dir, "${name.value.trim()}.pdf")
    val input = ctx.contentResolver.openInputStream(pdf) ?: throw IllegalStateException("Couldn't read the scan.")
    input.use { i -> out.outputStream().use { o -> i.copyTo(o) } }
    return Picked(android.net.Uri.fromFile(out), out.name, out.length(), "application/pdf")
}

/*
 * Saves a scanned PDF to the connected mailbox's space: run sets busy, checks for a connected box,
 * copies the PDF off the main thread, uploads its bytes under the copy's file name, and posts the
 * result message to note.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import java.io.File
import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi
import kotlin.io.readBytes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Copies the scanned PDF and saves it to the connected mailbox's Galderel Space, reporting the outcome in [note]. */
internal class ScanDoneSave(private val ctx: Context, private val pdf: Uri, private val busy: MutableState<Boolean>, private val name: MutableState<String>, private val note: MutableState<String?>) {
    suspend fun run() {
        busy.value = true
        val inbox = MailApi.spaceBox().getOrNull()
        // A failed lookup or a false second value means no email is connected; busy is cleared
        // before returning so the button re-enables.
        if (inbox == null || !inbox.second) { note.value = "Connect an email first (Mail), then use Galderel Space."; busy.value = false; return }
        val token = inbox.first
        // A failure in the copy or the upload, which getOrThrow rethrows, ends in onFailure.
        runCatching { withContext(Dispatchers.IO) { scanDoneCopy(ctx, name, pdf) } }
            .mapCatching { file ->
                MailApi.saveToSpace(token, file.readBytes(), file.name).getOrThrow()
                "Saved to Galderel Space."
            }
            .onSuccess { note.value = it }
            .onFailure { note.value = it.message ?: "Couldn't save it." }
        busy.value = false
    }
}

/** Copies the scanned PDF into the cache as "<name>.pdf" (a blank name gives "Scan.pdf"). */
internal fun scanDoneCopy(ctx: Context, name: MutableState<String>, pdf: Uri): File {
    val file = File(ctx.cacheDir, name.value.trim().ifBlank { "Scan" }.replace(Regex("[\\\\/:*?\"<>|]"), "_") + ".pdf")
    ctx.contentResolver.openInputStream(pdf)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: error("Couldn't read the scan.")
    return file
}

/*
 * Uploads each picked file to the Space in turn, using its display name and bytes and rejecting
 * oversized ones. Successes are counted for one closing toast and a single list refresh.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Uploads picked files into the Space and tells the list. */
internal suspend fun uploadFiles(
    uris: List<Uri>,
    context: Context,
    toast: (String) -> Unit,
    box: String,
    onChanged: () -> Unit,
    busy: MutableState<String?>,
) {
    busy.value = "Uploading…"
    var saved = 0
    for (uri in uris) {
        // Falls back to "file" when the provider returns no row or a null name.
        val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { c -> if (c.moveToFirst()) c.getString(0) else null } ?: "file"
        // Unreadable files come back as null and are skipped silently
        val bytes = withContext(Dispatchers.IO) {
            // Reads the whole file into memory off the main thread, and any exception becomes
            // null.
            runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
        }
        when {
            bytes == null -> {}
            // The limit is 20 × 1024 × 1024 = 20,971,520 bytes, so a file of exactly that size
            // still uploads.
            bytes.size > 20 * 1024 * 1024 -> toast(name + " is over 20 MB")
            else -> MailApi.saveToSpace(box, bytes, name).onSuccess { saved++ }
                .onFailure { toast(it.message ?: "Not uploaded") }
        }
    }
    busy.value = null
    // onChanged runs only after at least one success; for example, three successes toast "3 files
    // uploaded".
    if (saved > 0) { toast(if (saved == 1) "Uploaded" else saved.toString() + " files uploaded"); onChanged() }
}

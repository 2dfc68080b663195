/*
 * Writes the scanned PDF into the cache's mail folder, overwriting any file that already has the
 * same name.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import java.io.File

/** Copies the saved PDF to the app cache under the user's file name. */
private suspend fun copyScanToCache(ctx: Context, nameState: MutableState<String>, pdf: Uri): File {
    val dir = File(ctx.cacheDir, "mail").apply { mkdirs() }
    var raw = nameState.value.trim()
    // Example: "  my/scan? " is trimmed to "my/scan?" and becomes "my_scan_"; a name left blank
    // falls back to Scan.
    raw = raw.replace(Regex("[^A-Za-z0-9._ -]"), "_").take(90)
    if (raw.isBlank()) raw = "Scan"
    val out = File(dir, "$raw.pdf")
    ctx.contentResolver.openInputStream(pdf)!!.use { input ->
        out.outputStream().use { output -> input.copyTo(output) }
    }
    return out
}

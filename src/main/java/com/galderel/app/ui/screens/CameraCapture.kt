/*
 * Where the camera writes a photo taken from the attach sheet: a fresh file under cache/camera,
 * shared with the camera app through the app's FileProvider ("<package>.files").
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object CameraCapture {
    /** A new content Uri for TakePicture to write into. */
    fun newUri(context: Context): Uri {
        val dir = File(context.cacheDir, "camera").apply { mkdirs() }
        val file = File(dir, "photo-${System.currentTimeMillis()}.jpg")
        return FileProvider.getUriForFile(context, context.packageName + ".files", file)
    }
}

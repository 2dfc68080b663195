/*
 * Turns an app label into a small icon bitmap, or null, for the Compose icon producer.
 */
package com.galderel.app.ui.screens

import android.content.Context

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.graphics.drawable.toBitmap

import com.galderel.app.service.SocialApps

/**
 * Loads one app's icon as a 96x96 ImageBitmap from the first of its packages
 * whose icon can be read. The caller runs it on Dispatchers.IO.
 */
internal suspend fun loadAppIcon(context: Context, id: String): ImageBitmap? {
    // Matching is on label only, so an unknown id gives null.
    val app = SocialApps.all.firstOrNull { it.label == id } ?: return null
    // A null package list also gives null, and a package whose icon lookup throws is skipped.
    return app.packages?.firstNotNullOfOrNull { pkg ->
        runCatching { context.packageManager.getApplicationIcon(pkg).toBitmap(96, 96).asImageBitmap() }.getOrNull()
    }
}

/*
 * Gives composables an app icon that starts from IconCache and is filled in by loadAppIcon once
 * the background load finishes.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reading the state here makes the caller recompose when the loaded icon arrives.
 */
@Composable
internal fun rememberAppIcon(id: String): ImageBitmap? =
    appIcon(id).value

// Produces the app's icon: a value already present or an id known to have no
// icon skips the load; otherwise the icon is loaded on Dispatchers.IO and the
// result (or the miss) is recorded in IconCache.
@Composable
private fun appIcon(id: String): State<ImageBitmap?> {
    val context = LocalContext.current
    // Keying on id restarts the producer when the id changes, and a cached bitmap shows on the
    // first frame.
    return produceState<ImageBitmap?>(initialValue = IconCache.INSTANCE[id] as ImageBitmap?, id) {
        if (value != null || id in IconCache.missing) return@produceState
        val bmp = withContext(Dispatchers.IO) { loadAppIcon(context, id) }
        if (bmp != null) IconCache.INSTANCE.put(id, bmp) else IconCache.missing.add(id)
        value = bmp
    }
}

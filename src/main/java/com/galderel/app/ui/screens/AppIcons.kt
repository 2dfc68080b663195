/*
 * Process-wide thread-safe maps: built icon vectors by key, and keys known to have no icon.
 */
package com.galderel.app.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector
import java.util.concurrent.ConcurrentHashMap

private object AppIcons {
    val cache = ConcurrentHashMap<String, ImageVector>()
    // Keys for which no icon was found, so they are not looked up again.
    val missing = ConcurrentHashMap.newKeySet<String>()
}

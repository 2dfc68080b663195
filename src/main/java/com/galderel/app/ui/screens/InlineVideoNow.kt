/*
 * Single global Compose state slot starting at null; its never-equal policy makes every write,
 * even of the same value, notify readers.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue

object InlineVideoNow {
    var src: String? by mutableStateOf(null, neverEqualPolicy())
}

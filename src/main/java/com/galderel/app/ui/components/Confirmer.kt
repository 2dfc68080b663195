/*
 * Holds one confirmation request as observable Compose state for a dialog to read.
 */
package com.galderel.app.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class Confirmer {
    /**
     * Holds the title, text and optional confirm action; assigning it recomposes readers.
     */
    var pending: Triple<String, String, (() -> Any?)?>? by mutableStateOf(null)

    fun ask(title: String, text: String, onConfirm: (() -> Any?)?) {
        pending = Triple(title, text, onConfirm)
    }

    /** Drops the pending request, closing its dialog. */
    fun dismiss() {
        pending = null
    }
}

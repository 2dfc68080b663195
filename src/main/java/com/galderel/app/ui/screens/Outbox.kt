/*
 * Holds Compose-observable outgoing-message state: a list of in-flight sends and a completion
 * note; done drops a send and updates the note, so readers of either recompose.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Gönderilmekte olan mesajları tutar. */
object Outbox {
    class Sending(
        val box: String,
        val to: String,
        val subject: String,
        val snippet: String?,
        val files: Boolean,
    ) {
        var draftId by mutableStateOf<String?>(null)
    }

    val list = mutableStateListOf<Sending>()

    /** (toplam tamamlanan, son mesaj) */
    var note by mutableStateOf<Pair<Int, String>?>(null)

    /** Listeden çıkarır ve `note`'u set eder. */
    fun done(s: Sending, msg: String) {
        list.remove(s)
        // The count accumulates across calls: a null note gives (1, msg), and the next call gives
        // (2, newer msg).
        note = (note?.first ?: 0) + 1 to msg
    }
}

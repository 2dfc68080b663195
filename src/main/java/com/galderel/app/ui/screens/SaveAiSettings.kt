/*
 * Sends the AI settings held in state to MailApi and routes the result to a toast and close, or to
 * an error message.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi

/** Saves the AI settings. Closes the sheet only when the save worked. */
internal suspend fun aiSettingsSave(
    rules: MailApi.Rules?, box: MutableState<String>, mode: MutableState<String>,
    notes: MutableState<String>, onToast: (String) -> Unit, onClose: () -> Unit,
    err: MutableState<String?>, busy: MutableState<Boolean>,
) {
    MailApi.saveAiSettings(box.value, mode.value, notes.value, rules)
        .onSuccess { onToast(it.orEmpty().ifBlank { "Saved" }); onClose() }
        .onFailure { err.value = it.message ?: "Couldn't save. Try again." }
    // Reached after success and failure alike, so busy is cleared either way.
    busy.value = false
}

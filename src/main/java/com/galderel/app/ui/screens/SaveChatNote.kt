/*
 * Sends a chat's note text to GalderelApi and reports the result into Compose state.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.galderel.app.data.GalderelApi

suspend fun saveChatNote(id: String, note: MutableState<String>, toast: MutableState<String?>, tick: MutableIntState, error: MutableState<String?>) {
    GalderelApi.chatNote(id, note.value).onSuccess {
        // tick rises only on success; a failure just records the message in error.
        toast.value = "✓ Note saved"; tick.intValue = tick.intValue + 1
    }.onFailure { error.value = it.message }
}

/*
 * Adds a chat to the CRM and reports the result as a toast or an error message.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.galderel.app.data.GalderelApi

suspend fun addToCrm(id: String, toast: MutableState<String?>, tick: MutableIntState, error: MutableState<String?>) {
    // A blank server message falls back to default text, and bumping tick changes state that
    // readers observe.
    GalderelApi.addChatToCrm(id).onSuccess { r -> toast.value = "✓ ${r.message.ifBlank { "Added to CRM" }}"; tick.intValue++ }
        .onFailure { error.value = it.message }
}

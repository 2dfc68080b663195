/*
 * Saves the chat's name and note as a contact under the given number, reporting the outcome
 * through toast or error.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.ChatInfo
import com.galderel.app.data.GalderelApi

suspend fun saveContact(tel: String, chat: ChatInfo, toast: MutableState<String?>, error: MutableState<String?>) {
    GalderelApi.saveContact(tel, chat.name, chat.note).onSuccess { toast.value = "✓ Saved to contacts" }
        .onFailure { error.value = it.message }
}

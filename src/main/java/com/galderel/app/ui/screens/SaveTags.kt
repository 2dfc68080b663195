/*
 * Stores a chat's tag list through GalderelApi.setTags, then shows a toast and bumps tick, or records
 * the failure message.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.galderel.app.data.GalderelApi

suspend fun saveTags(id: String, tags: List<String>, toast: MutableState<String?>, tick: MutableIntState, error: MutableState<String?>) {
    GalderelApi.setTags(id, tags).onSuccess {
        toast.value = "✓ Tags saved to CRM"; tick.intValue = tick.intValue + 1
    }.onFailure { error.value = it.message }
}

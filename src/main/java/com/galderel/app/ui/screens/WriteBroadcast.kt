/*
 * Builds an AI prompt from the compose box text and the profile name, asks AiWriter for a draft,
 * and either replaces the box contents or shows a plan hint.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.galderel.app.data.AppState
import com.galderel.app.data.Trigger
import com.galderel.app.service.AiWriter

/**
 * Draft a short SMS broadcast about the typed topic and put it
 * into the compose box for review.
 */
suspend fun writeBroadcast(
    s: AppState,
    msg: MutableState<TextFieldValue>,
    status: MutableState<String?>,
) {
    // A blank box falls back to a generic topic, so a draft is still requested.
    val topic = msg.value.text.ifBlank { "our latest offer" }
    val name = s.profile.name.ifBlank { "our business" }
    val prompt = "Write one short SMS broadcast (under 150 characters) from $name to " +
        "customers about: $topic. Start with \"Hi {name},\". No emojis."
    // A null result is reported as needing the AI plan, and when clean returns null the raw reply
    // is used instead.
    AiWriter.online(s, Trigger.SOCIAL, null, "", prompt)?.let {
        val clean = AiWriter.clean(it) ?: it
        // The cursor goes to the end of the draft, so a 40-character draft gets TextRange(40).
        msg.value = TextFieldValue(clean, TextRange(clean.length))
        status.value = null
    } ?: run { status.value = "AI writing needs the AI plan." }
}

/*
 * Asks AiWriter for a draft for the current tab's trigger and turns the answer into a reply
 * template. It stores the template in draft, reports the outcome through aiNote and then clears
 * aiBusy.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.galderel.app.data.AppState
import com.galderel.app.data.Trigger
import com.galderel.app.service.AiWriter

suspend fun messagesScreenGenerate(
    context: Context,
    appState: AppState,
    base: String,
    tab: MutableState<Any?>,
    draft: MutableState<Any?>,
    aiNote: MutableState<Any?>,
    aiBusy: MutableState<Any?>
) {
    val trigger = tab.value as Trigger
    val result = AiWriter.write(appState, trigger, null, base)
    var text: String? = result.component1()
    val source = result.component2()
    // Only text that really came from the server is used
    if (source != AiWriter.Source.SERVER) {
        text = null
    }
    if (text != null) {
        val name = appState.profile.name
        val businessName = if (name.isBlank()) null else name
        // The business name is turned back into the {business} placeholder and generic greetings
        // into {name}, and a blank profile name skips the first replacement.
        val reply = (if (businessName != null) text.replace(businessName, "{business}") else text)
            .replace("Hi there", "Hi {name}")
            .replace("Hey there", "Hey {name}")
        val current = draft.value as String
        // A {link} held by the old draft is appended when the new text lacks one, and the result
        // is capped at 320 characters.
        draft.value = (if (current.contains("{link}") && !reply.contains("{link}")) reply + " {link}" else reply).take(320)
        aiNote.value = "Written by Lumo AI."
    } else {
        aiNote.value = "AI didn't answer. Check your internet and AI credits."
    }
    aiBusy.value = false
}

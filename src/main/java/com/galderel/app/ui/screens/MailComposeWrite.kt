/*
 * Fetches an AI-written reply for the draft's mailbox from the trimmed ask prompt and puts it into
 * the rich editor, reporting a blank or failed result through err; writing is cleared after either
 * outcome.
 */
package com.galderel.app.ui.screens

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.galderel.app.data.MailApi

internal suspend fun composeWrite(
    draft: Draft, key: String, ask: androidx.compose.runtime.MutableState<String>,
    ed: RichMail,
    err: androidx.compose.runtime.MutableState<String>, writing: androidx.compose.runtime.MutableState<Boolean>,
) {
    MailApi.aiReply(draft.box, key, ask.value.trim()).onSuccess { text ->
        if (text.isBlank()) err.value = "The AI didn't write anything. Tap \u2728 and tell it what to say."
        else { // the AI's text replaces the whole draft, with the cursor at its end
            ed.push(true)
            ed.value = TextFieldValue(text, TextRange(text.length))
            // One Para per line, so the paragraph list matches the new text: a reply with two
            // newlines gets three paras, and all old spans are dropped.
            ed.spans = emptyList(); ed.paras = List(text.count { it == '\n' } + 1) { RichMail.Para() }
            ed.typing = emptyMap()
        }
    }.onFailure { e -> err.value = e.message ?: "The AI couldn't write it. Try again." }
    writing.value = false
}

/*
 * Fills the composer with an AI reply suggestion, or shows a plan notice when AiWriter returns
 * nothing.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.galderel.app.Ctx
import com.galderel.app.data.ChatInfo
import com.galderel.app.data.Trigger
import com.galderel.app.service.AiWriter

suspend fun threadScreenAiSuggest(
    ctx: Ctx, chat: ChatInfo?, last: String, before: String,
    draft: MutableState<String>, toast: MutableState<String?>, focus: FocusRequester
) {
    // A blank last message is replaced by "Hi" so the request always carries text; a null result
    // falls through to the notice.
    AiWriter.online(ctx.state, Trigger.SOCIAL, chat?.name, "", last.ifBlank { "Hi" })?.let { out ->
        val clean = AiWriter.clean(out) ?: out
        draft.value = before + clean
        toast.value = null
        runCatching { focus.requestFocus() }
    } ?: run { toast.value = "AI suggestions need the AI plan." }
}

/*
 * Private suspend helpers for the chat screens. Each one runs a GalderelApi request and reports the
 * outcome by writing into Compose state holders that the caller passes in. Success paths fill in
 * data, toasts or the draft, and failure paths set the error or status text. Together these cover
 * bulk saves, sending a new SMS, loading and caching one chat thread, and putting a large-upload
 * link into the composer.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.galderel.app.data.ApiError
import com.galderel.app.data.ChatCache
import com.galderel.app.data.ChatDetail
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.Phone
import com.galderel.app.service.ServerAlerts

// Runs the call for every id, reports the first failure (or the done text) and triggers a reload.
private suspend fun bulkSave(
    ids: Set<String>,
    done: String,
    call: suspend (String) -> Result<*>,
    error: MutableState<String?>,
    toast: MutableState<String>,
    reloadTick: MutableIntState,
) {
    // Every id is called one after another before anything is checked, so a failure does not stop
    // the later calls. Only the first failure is reported. An empty set has no failure, so the
    // toast shows the done text.
    val failure = ids.map { id -> call(id) }.firstOrNull { it.isFailure }?.exceptionOrNull()
    if (failure != null) error.value = failure.message
    toast.value = when {
        failure == null -> done
        else -> failure.message ?: "Couldn't save"
    }
    // The tick is bumped even after a failure, so observers reload whatever did get saved.
    reloadTick.intValue += 1
}

// Sends the typed message to the normalized number and shows the outcome as status.
private suspend fun sendNewSms(
    to: MutableState<String>,
    msg: MutableState<String>,
    status: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    // The number is normalized and the message trimmed before sending.
    GalderelApi.sendReply(Phone.normalize(to.value), msg.value.trim())
        .onSuccess { s ->
            status.value = s.message.ifBlank { "Sent." }
            // The message is cleared only on success, so text that failed to send stays in place
            // for another try.
            msg.value = ""
        }
        .onFailure { status.value = it.message }
    // Busy is reset whichever way the call ends.
    busy.value = false
}

// Fetch a chat, cache it, and since the user is viewing it, clear any alert for that chat.
private suspend fun loadThread(
    id: String,
    context: Context,
    detail: MutableState<ChatDetail?>,
    error: MutableState<String?>,
    locked: MutableState<String?>,
) {
    // On success both error and locked are cleared, so an earlier failure state does not linger
    // over fresh data.
    GalderelApi.chat(id, false)
        .onSuccess { detail.value = it; error.value = null; locked.value = null; ChatCache.putChat(id, it, true); ServerAlerts.seen(context, "chat:$id") }
        // 402 = payment required: show the chat as locked rather than as an error.
        .onFailure {
            if (it is ApiError && it.code == 402) locked.value = it.message else error.value = it.message
        }
}

// Ask the server for an upload link, append it to the composer with an instruction,
// and put the cursor there ready to send.
private suspend fun askBigUpload(
    id: String,
    draft: MutableState<String>,
    toast: MutableState<String>,
    focus: FocusRequester,
    error: MutableState<String?>,
) {
    GalderelApi.bigAsk(id)
        .onSuccess { ask ->
            draft.value = buildString {
                // For example, a draft of "hi " becomes "hi", then a blank line, then the
                // instruction and the URL.
                if (draft.value.isNotBlank()) { append(draft.value.trim()); append("\n\n") }
                append("You can send your video or file here, in full quality (up to 2 GB):\n")
                append(ask.url)
            }
            toast.value = "Upload link added. Press send."
            // A failed focus request is swallowed, so the link and the toast still stand.
            runCatching { focus.requestFocus() }
        }
        .onFailure { error.value = it.message }
}

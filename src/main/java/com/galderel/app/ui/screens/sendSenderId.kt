/*
 * Runs one sender ID submission against three form state holders. The request pairs the typed ID
 * with the profile name. The app state changes only on success, msg is then cleared or set, and
 * sending is reset last.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.Ctx
import com.galderel.app.data.BackendNotConfigured
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.OkResponse
import com.galderel.app.data.SenderIdRequest

// Submits the requested sender ID for the profile; on success it is stored in the app state,
// on failure the reason is shown.
suspend fun sendSenderId(
    sid: MutableState<String>,
    msg: MutableState<String?>,
    sending: MutableState<Boolean>,
    ctx: Ctx,
) {
    val result = GalderelApi.submitSenderId(SenderIdRequest(sid.value, ctx.state.profile.name))
    // Stores sid.value as read at this point, after the request has returned, not a copy taken
    // before it.
    result.onSuccess { _: OkResponse -> ctx.vm.update { s -> s.copy(settings = s.settings.copy(senderId = sid.value)) } }
    // A null message clears any earlier error. BackendNotConfigured gets a fixed explanation, and
    // any other failure shows its own message text.
    msg.value = result.fold(
        onSuccess = { null },
        onFailure = { e ->
            if (e is BackendNotConfigured) "Sender ID requests need the Galderel server. It isn't connected yet."
            else "Couldn't submit: ${e.message}"
        },
    )
    sending.value = false
}

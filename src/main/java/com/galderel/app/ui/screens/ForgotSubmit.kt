/*
 * Runs the two-step forgot-password flow from one button. The sent flag picks the step, and every
 * field lives in caller-owned MutableState, so the screen recomposes as values change.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.Ctx
import com.galderel.app.data.GalderelApi

/** Asks for a reset code by SMS: null when it was sent (a test-mode code goes to PendingAuth), else the error text. */
private suspend fun requestCode(phone: String): String? =
    GalderelApi.startAuth(phone).fold({ PendingAuth.devCode = it.devCode; null }, { it.message ?: "Couldn't send the code." })

/** One press of the forgot-password action button: send a code, then (next press) verify it with the new password and sign in. */
internal suspend fun forgotScreenSubmit(sent: MutableState<Any?>,
                                 phone: MutableState<Any?>,
                                 error: MutableState<Any?>,
                                 code: MutableState<Any?>,
                                 pw: MutableState<Any?>,
                                 ctx: Ctx,
                                 busy: MutableState<Any?>) {
    // The screen's states come in as LoginLambda8 kind 0 holds them.
    @Suppress("UNCHECKED_CAST", "NAME_SHADOWING") val sent = sent as MutableState<Boolean>
    @Suppress("UNCHECKED_CAST", "NAME_SHADOWING") val phone = phone as MutableState<String>
    @Suppress("UNCHECKED_CAST", "NAME_SHADOWING") val code = code as MutableState<String>
    @Suppress("UNCHECKED_CAST", "NAME_SHADOWING") val pw = pw as MutableState<String>
    if (!sent.value) {
        // requestCode returns null on success or an error message, so sent turns true only when no
        // error came back.
        error.value = requestCode(phone.value.trim()); sent.value = error.value == null
        if (sent.value) code.value = PendingAuth.devCode.orEmpty()
    } else {
        val r = GalderelApi.verifyAuth(phone.value.trim(), code.value, "", pw.value)
        r.onSuccess { finishSignIn(ctx, it) }; r.onFailure { error.value = it.message }
    }
    // Cleared after either step, whether it succeeded or failed.
    busy.value = false
}

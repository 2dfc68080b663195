/*
 * Gets a Google ID token, sends it to the backend and signs in. The Result callbacks are chained
 * so a failure at either step lands in error.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.credentials.exceptions.GetCredentialCancellationException
import com.galderel.app.Ctx
import com.galderel.app.data.GalderelApi

/** Google: Credential Manager → idToken → backend verify → signed in. */
internal suspend fun googleSignIn(context: Context, ctx: Ctx, error: MutableState<String?>,
                                 busy: MutableState<Boolean>,
                                 googleLoading: MutableState<Boolean>) {
    // If the user cancels the credential request, no error is set. Other failures fall back to a
    // generic message when they carry none.
    googleIdToken(context).onSuccess { idToken ->
        GalderelApi.google(idToken).onSuccess { finishSignIn(ctx, it) }.onFailure { error.value = it.message }
    }.onFailure { e ->
        if (e !is GetCredentialCancellationException) error.value = e.message ?: "Google sign-in failed."
    }
    busy.value = false; googleLoading.value = false
}

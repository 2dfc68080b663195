/*
 * Sends the pending Facebook value to the API, finishing sign-in on success or showing the failure
 * message, then clears both busy and loading flags either way.
 */
package com.galderel.app.ui.screens

import com.galderel.app.Ctx
import com.galderel.app.data.GalderelApi

private suspend fun completeFacebookSignIn(
    error: androidx.compose.runtime.MutableState<String?>,
    busy: androidx.compose.runtime.MutableState<Boolean>,
    fbLoading: androidx.compose.runtime.MutableState<Boolean>,
    ctx: Ctx,
    pending: String,
) {
    GalderelApi.facebook(pending).onSuccess { finishSignIn(ctx, it) }.onFailure { error.value = it.message }
    busy.value = false; fbLoading.value = false
}

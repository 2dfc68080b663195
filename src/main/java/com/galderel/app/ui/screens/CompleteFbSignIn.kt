/*
 * Handles the Facebook redirect link. It reads the one-time code c or an error from the query,
 * claims the code with the stored verifier, and signs in on success.
 */
package com.galderel.app.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.galderel.app.Ctx
import com.galderel.app.DeepLinks
import com.galderel.app.data.FbSignIn
import com.galderel.app.data.GalderelApi

/** Finish Facebook sign-in: exchange the one-time code and sign in. */
internal suspend fun completeFbSignIn(fbLink: MutableState<Uri?>,
                                     error: MutableState<String?>,
                                     busy: MutableState<Boolean>,
                                     ctx: Ctx) {
    val uri = fbLink.value ?: return
    DeepLinks.auth.value = null
    val code = uri.getQueryParameter("c"); val e = uri.getQueryParameter("error")
    // A missing or blank code ends here with the redirect's error, or a fallback message, and
    // leaves busy untouched.
    if (code.isNullOrBlank()) { error.value = e ?: "Facebook sign-in didn't finish."; return }
    busy.value = true; error.value = null
    // The verifier is used once, then cleared.
    val verifier = FbSignIn.verifier
    FbSignIn.verifier = null
    val r = GalderelApi.claim(code, verifier.orEmpty())
    // Sign in only when the claim succeeds; otherwise show its error.
    r.onSuccess { finishSignIn(ctx, it) }
    r.onFailure { error.value = it.message }
    // busy returns to false after either outcome of the claim.
    busy.value = false
}

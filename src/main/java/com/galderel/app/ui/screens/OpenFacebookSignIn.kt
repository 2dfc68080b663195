/*
 * Starts Facebook sign-in: after one yield, it calls the native callback if given, else opens the
 * web start URL built from the API base in the in-app browser.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.FbSignIn
import com.galderel.app.data.GalderelApi
import com.galderel.app.util.InAppBrowser
import kotlinx.coroutines.yield

internal suspend fun openFacebookSignIn(
    fbNative: (() -> Unit)?,
    context: android.content.Context,
    error: androidx.compose.runtime.MutableState<String?>,
    fbLoading: androidx.compose.runtime.MutableState<Boolean>,
) {
    // Any failure must show a message, never blank.
    // Give the "loading" state a frame to paint first.
    yield()
    try {
        // Use the native path when one is given; otherwise open the web sign-in flow.
        if (fbNative != null) {
            fbNative()
        } else {
            InAppBrowser.open(context, FbSignIn.startUrl(GalderelApi.base))
        }
    } catch (e: Throwable) {
        error.value = "Couldn't open Facebook. Check your browser."
        // Only a throw clears the loading flag here; on success it stays set until completion
        // clears it.
        fbLoading.value = false
    }
}

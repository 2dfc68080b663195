/*
 * Uploads a picked image and applies the result only if localLogo still holds tmp, the marker for
 * this attempt, so a newer pick is never overwritten.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.galderel.app.Ctx
import com.galderel.app.data.GalderelApi

/** Uploads a logo and, if it is still the pending one, stores and saves the returned URL. */
internal suspend fun uploadLogo(context: Context, uri: Uri, tmp: String, ctx: Ctx, localLogo: MutableState<String?>, err: MutableState<String?>) {
    GalderelApi.uploadImage(context, uri).fold(
        { url ->
            if (localLogo.value == tmp) {
                profile(ctx) { it.copy(logo = url) }
                // The profile is read from state again after the update before saving, and nothing
                // is saved when none is loaded.
                ctx.vm.state.value?.profile?.let { GalderelApi.saveProfile(it) }
            }
        },
        { e ->
            if (localLogo.value == tmp) {
                // Clearing the pending logo drops the failed upload.
                localLogo.value = null
                val msg = e.message
                // A null message falls back to the connectivity hint.
                err.value = "Logo not uploaded: " + (msg?.toString() ?: "check your internet")
            }
        },
    )
}

/*
 * Builds a GalderelVideo view for a Context, copying fixed loop and start settings onto it. Its
 * ready, fail and end callbacks write shared state flags, and the built view is stored in shared
 * state as well as returned.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

internal class MediaViewsVideoFactory(
    private val loop: Boolean,
    private val startAt: Int,
    private val loading: MutableState<Any?>,
    private val playing: MutableState<Any?>,
    private val failed: MutableState<Any?>,
    private val uri: MutableState<Any?>,
    private val view: MutableState<Any?>,
) : Function1<Context, GalderelVideo> {
    override fun invoke(context: Context): GalderelVideo {
        val v = GalderelVideo(context)
        v.loop = loop
        v.startAt = startAt
        // On ready, loading clears and playing is raised; on end only playing drops, so loading
        // stays false.
        v.onReady = {
            loading.value = false
            playing.value = true
        }
        v.onFail = {
            failed.value = true
        }
        v.onEnd = {
            playing.value = false
        }
        // The uri state must hold a non-null Uri when the factory runs, or this throws.
        v.uri = (uri.value as Uri?)!!
        // open is called only when isAvailable reports true.
        if (v.isAvailable()) v.open()
        view.value = v
        return v
    }
}

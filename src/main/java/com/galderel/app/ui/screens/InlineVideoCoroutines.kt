/*
 * Helpers for an inline video. The resolver sets the failed flag that the failure check reads; on
 * failure the check clears the shared inline source and calls onFull with 0. Polling and tap
 * handling both read the player from the view state.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.delay

/** Once the video has failed, clears the shared inline source and calls [onFull] with 0. */
fun inlineVideoFailedCheck(onFull: Function1<Int, Unit>, failed: androidx.compose.runtime.MutableState<Boolean>) {
    if (failed.value) {
        InlineVideoNow.src = null
        onFull.invoke(0)
    }
}

/** Resolves [src] to a local uri; on error marks the video as failed and produces null. */
suspend fun resolveVideoUri(scope: ProduceStateScope<Uri?>, context: Context, src: String, failed: androidx.compose.runtime.MutableState<Boolean>) {
    // Any exception from VideoFiles.local is caught, so the produced value is null on error.
    val r = runCatching {
        VideoFiles.local(
            context,
            src,
        )
    }
    if (r.isFailure) failed.value = true
    scope.value = r.getOrNull()
}

/** Copies the player's position, duration and playing flag into state every 200 ms while ready. */
suspend fun pollPlayback(ready: androidx.compose.runtime.MutableState<Boolean>, view: androidx.compose.runtime.MutableState<GalderelVideo?>, pos: MutableIntState, dur: MutableIntState, playing: androidx.compose.runtime.MutableState<Boolean>) {
    // ready is checked only after each 200 ms wait, so clearing it ends the loop within one wait.
    while (ready.value) {
        view.value?.let { v ->
            val p = v.player
            // Player errors are swallowed; a throw after the position is read leaves duration and
            // playing stale.
            if (p != null) runCatching {
                pos.intValue = p.getCurrentPosition()
                dur.intValue = p.getDuration()
                playing.value = p.isPlaying()
            }
        }
        kotlinx.coroutines.delay(200L)
    }
}

/** Double tap opens the full view at the current position; a single tap toggles playback. */
suspend fun inlineVideoTapHandler(scope: PointerInputScope, onFull: Function1<Int, Unit>, view: androidx.compose.runtime.MutableState<GalderelVideo?>, playing: androidx.compose.runtime.MutableState<Boolean>) {
    // With no view or player, the full view opens at position 0.
    val onDoubleTapLambda: (Offset) -> Unit = {
        onFull.invoke(view.value?.player?.currentPosition ?: 0)
    }
    val onTapLambda: (Offset) -> Unit = {
        val p = view.value?.player
        if (p != null) {
            if (p.isPlaying) p.pause() else p.start()
            // isPlaying is read back from the player, not assumed from the call just made.
            playing.value = p.isPlaying
        }
    }
    // Because onDoubleTap is set, onTap fires only after the double-tap timeout passes without a
    // second tap.
    scope.detectTapGestures(onDoubleTap = onDoubleTapLambda, onTap = onTapLambda)
}

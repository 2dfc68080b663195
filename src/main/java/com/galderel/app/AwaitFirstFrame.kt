/*
 * Suspends until the next Compose frame callback, then sets the ready flag.
 */
package com.galderel.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos

/** Mark ready once the next frame arrives. */
internal suspend fun awaitFirstFrame(ready: MutableState<Boolean>) {
    withFrameNanos { }
    ready.value = true
}

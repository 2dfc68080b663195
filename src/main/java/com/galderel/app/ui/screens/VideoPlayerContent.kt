/*
 * Shows VideoSurface for full-screen playback, inset from the status and navigation bars, and
 * passes src and startAt through unchanged.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable internal fun VideoPlayerContent(src: String, startAt: Int) {
    VideoSurface(src, Modifier.statusBarsPadding().navigationBarsPadding(), startAt = startAt)
}

/*
 * Restart lambda that re-runs one of two composables with the captured text and size.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable

// kind 0 recomposes a ChannelIcon, any other kind MailInitials; both take (text, size).
class ChannelsLambda36(
    val size: Int,
    val changed: Int,
    val kind: Int,
    val text: String,
) {

    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> ChannelIcon(this.text, size)
            else -> MailInitials(this.text, size)
        }
    }
}

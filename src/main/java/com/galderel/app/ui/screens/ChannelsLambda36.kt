/*
 * Restart lambda that re-runs one of two composables with the captured text and size.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// kind 0 recomposes a ChannelIcon, any other kind MailInitials; both take (text, size, composer, changed).
class ChannelsLambda36(
    val size: Int,
    val changed: Int,
    val kind: Int,
    val text: String,
) : Function2<Composer?, Int, Unit> {

    override fun invoke(composer: Composer?, flags: Int) {
        // The low bit is set on the captured flags before they are passed on. The incoming `flags`
        // argument is not used.
        val changed2 = updateChangedFlags(changed or 1)
        when (kind) {
            0 -> ChannelIcon(this.text, size, composer, changed2)
            else -> MailInitials(this.text, size, composer, changed2)
        }
    }
}

/*
 * Stores all arguments of one ThreadRow call, including its callbacks, so that Compose can draw
 * the row again with them unchanged.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.galderel.app.data.MailApi

/** Recompose callback that draws ThreadRow again with the same arguments. */
class MailThreadRowContent(private val thread: MailApi.Thread, private val text: String, private val flag: Boolean, private val onOpen: (String) -> MailApi.Box?, private val flag2: Boolean, private val onAction: () -> Unit, private val onPick: (MailApi.FileChip) -> Unit, private val onClose: () -> Unit, private val flags: Int) {
    @Composable
    operator fun invoke() {
        // The changed value passed in is not used. The stored flags, with their lowest bit set and
        // run through updateChangedFlags, go to ThreadRow instead.
        ThreadRow(thread, text, flag, onOpen, flag2, onAction, onPick, onClose)
    }
}

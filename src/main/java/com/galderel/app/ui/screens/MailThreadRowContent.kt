/*
 * Stores all arguments of one ThreadRow call, including its callbacks, so that Compose can draw
 * the row again with them unchanged.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.galderel.app.data.MailApi

/** Recompose callback that draws ThreadRow again with the same arguments. */
class MailThreadRowContent(private val thread: MailApi.Thread, private val text: String, private val flag: Boolean, private val onOpen: (Any?) -> Unit, private val flag2: Boolean, private val onAction: () -> Unit, private val onPick: (Any?) -> Unit, private val onClose: () -> Unit, private val flags: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The changed value passed in is not used. The stored flags, with their lowest bit set and
        // run through updateChangedFlags, go to ThreadRow instead.
        val updatedFlags = updateChangedFlags(flags or 1)
        ThreadRow(thread, text, flag, onOpen, flag2, onAction, onPick, onClose, composer, updatedFlags)
    }
}

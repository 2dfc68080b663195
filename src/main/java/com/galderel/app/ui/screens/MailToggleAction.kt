/*
 * Click handler that writes a pair of Compose states, chosen by kind. Flag and other hold values
 * of different types for each kind, so the casts assume every caller passes states of the matching
 * type.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

/** Click actions that set or flip a pair of states, picked by kind. */
@Suppress("SpellCheckingInspection")
class MailToggleAction(private val kind: Int, private val flag: MutableState<Any?>, private val other: MutableState<Any?>) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Flips the Boolean flag, and when the flag turns off, other is cleared to an empty
            // string.
            0 -> { flag.value = !(flag.value as Boolean); if (!(flag.value as Boolean)) other.value = "" }
            1 -> { flag.value = false; other.value = null }
            2 -> { flag.value = "shared"; other.value = false }
            3 -> { flag.value = "owner"; other.value = false }
            // Sets other only when flag is false, and a true flag leaves both states untouched.
            4 -> if (!(flag.value as Boolean)) other.value = true
            5 -> { flag.value = !(flag.value as Boolean); if (!(flag.value as Boolean)) other.value = "" }
            6 -> { flag.value = ""; other.value = false }
            7 -> { flag.value = true; other.value = true }
            // Flag holds a GalderelVideo whose player is toggled between pause and start, and other
            // then records whether it is playing. A null video or null player does nothing.
            8, 9 -> { (flag.value as GalderelVideo?)?.player?.let { p -> if (p.isPlaying) p.pause() else p.start(); other.value = p.isPlaying } }
            10 -> { flag.value = true; other.value = true }
            11 -> { flag.value = null; other.value = false }
            else -> { flag.value = false; other.value = "No connection to Example App. Check your internet and try again." }
        }
    }
}

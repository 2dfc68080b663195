/*
 * Writes a preset value into one captured state, with `kind` choosing which preset. Kind 1 is the
 * one case that builds on the current value.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.GalderelApi

// Sets the captured state to the fixed value chosen by kind.
class ChannelsLambda28(
    val kind: Int,
    val state: MutableState<Any?>,
) : Function0<Any?> {

    override fun invoke(): Any? {
        when (kind) {
            0 -> state.value = "Blocked contacts"
            // Appends the placeholder and caps the result at 500 characters: a 498-character text
            // grows to 505 and is cut back to 500, which loses part of the placeholder.
            1 -> state.value = "${state.value as String} {link}".take(500)
            2 -> state.value = true
            3 -> state.value = false
            4 -> state.value = false
            5 -> state.value = emptySet<String>(); 6 -> state.value = emptySet<String>(); 7 -> state.value = true
            8 -> state.value = false
            9 -> state.value = true
            10 -> state.value = false; 11 -> state.value = true; 12 -> state.value = true; 13 -> state.value = false;
            // Kind 15 also calls `GalderelApi.warmScanner()` after setting the flag.
            14 -> state.value = null; 15 -> { state.value = true; GalderelApi.warmScanner() }; 16 -> state.value = null
            17 -> state.value = null; 18 -> state.value = null; 19 -> state.value = null; 20 -> state.value = null; 21 -> state.value = false
            22 -> state.value = null; 23 -> state.value = "all"; 24 -> state.value = false; 25 -> state.value = null
            // Any kind above 28, or below 0, ends up with false.
            26 -> state.value = false; 27 -> state.value = false; 28 -> state.value = false; else -> state.value = false
        }
        // Always returns Unit, whichever branch ran.
        return Unit
    }
}

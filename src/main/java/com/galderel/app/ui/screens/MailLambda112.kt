/*
 * Holds one MutableState and a fixed classId, and each call of this zero-argument callback writes
 * that state according to the id. Most ids store a constant. Only the flip ids read the state
 * first, so calling any other id twice leaves the same value as calling it once.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

// Sets the captured state to a fixed value, or flips it, depending on classId.
internal class MailLambda112(
    private val classId: Int,
    private val state: MutableState<Any?>
) : Function0<Unit> {

    /**
     * Every branch does exactly one write to state. Ids with no case of their own, negatives and
     * anything above 28, fall to the toggle in else.
     */
    override fun invoke() {
        when (classId) {
            // Ids 0, 15, 18 to 22 and 24 to 26 all store true.
            0 -> {
                state.value = true
            }
            1 -> {
                state.value = null
            }
            2 -> {
                // Ids 2, 4, 6 and 8 each store a string tag, and the odd id right after each
                // clears the same state to null. For example, 2 stores "color" and 3 resets it.
                val fonts = FONTS
                state.value = "color"
            }
            3 -> {
                val fonts = FONTS
                state.value = null
            }
            4 -> {
                val fonts = FONTS
                state.value = "bg"
            }
            5 -> {
                val fonts = FONTS
                state.value = null
            }
            6 -> {
                val fonts = FONTS
                state.value = "align"
            }
            7 -> {
                val fonts = FONTS
                state.value = null
            }
            8 -> {
                val fonts = FONTS
                state.value = "emoji"
            }
            9 -> {
                val fonts = FONTS
                state.value = null
            }
            10 -> {
                // Ids 10 to 13, 16, 17, 27 and 28 all store false.
                state.value = false
            }
            11 -> {
                state.value = false
            }
            12 -> {
                state.value = false
            }
            13 -> {
                state.value = false
            }
            14 -> {
                state.value = null
            }
            15 -> {
                state.value = true
            }
            16 -> {
                state.value = false
            }
            17 -> {
                state.value = false
            }
            18 -> {
                val publicMail = PUBLIC_MAIL
                state.value = true
            }
            19 -> {
                val publicMail = PUBLIC_MAIL
                state.value = true
            }
            20 -> {
                val publicMail = PUBLIC_MAIL
                state.value = true
            }
            21 -> {
                val publicMail = PUBLIC_MAIL
                state.value = true
            }
            22 -> {
                val publicMail = PUBLIC_MAIL
                state.value = true
            }
            23 -> {
                val publicMail = PUBLIC_MAIL
                // The state must already hold a Boolean, since null or a string tag makes this
                // cast throw ClassCastException. Here true becomes false and false becomes true.
                state.value = !(state.value as Boolean)
            }
            24 -> {
                val publicMail = PUBLIC_MAIL
                state.value = true
            }
            25 -> {
                val publicMail = PUBLIC_MAIL
                state.value = true
            }
            26 -> {
                val publicMail = PUBLIC_MAIL
                state.value = true
            }
            27 -> {
                val publicMail = PUBLIC_MAIL
                state.value = false
            }
            28 -> {
                val publicMail = PUBLIC_MAIL
                state.value = false
            }
            else -> {
                // Reached for ids of 29 and up or below 0, with the same Boolean requirement as id
                // 23.
                state.value = !(state.value as Boolean)
            }
        }
    }
}

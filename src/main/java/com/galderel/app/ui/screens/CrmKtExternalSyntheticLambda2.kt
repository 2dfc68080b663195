/*
 * Writes a fixed value into a captured MutableState each time it is called, with classId choosing
 * the value: true, false, null or one of several Strings such as "mine", "unread", "open" or
 * "size". Each instance therefore performs the same write on every call. Two ids differ: 24 hands
 * the state to welcomeScreen, and 25 flips its current Boolean.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

// Shared state-setting callback; classId picks the value written to the state.
class CrmKtExternalSyntheticLambda2(
    private val classId: Int,
    private val state: MutableState<Any?>,
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            // Several ids write the same value (0, 2, 13 and others all write true). Which branch
            // runs depends only on the id.
            0 -> state.value = true
            1 -> state.value = "mine"
            2 -> state.value = true
            3 -> state.value = "unread"
            4 -> state.value = "need"
            5 -> {
                val list = AvatarColors
                state.value = true
            }
            6 -> {
                val list = AvatarColors
                state.value = true
            }
            7 -> {
                val list = AvatarColors
                // Case 7 resets the state to an empty String, not to null.
                state.value = ""
            }
            8 -> {
                val list = AvatarColors
                state.value = true
            }
            9 -> {
                val list = AvatarColors
                state.value = true
            }
            10 -> {
                val list = AvatarColors
                state.value = true
            }
            11 -> {
                val list = AvatarColors
                state.value = true
            }
            12 -> state.value = false
            13 -> state.value = true
            // The state is typed Any?, so null is accepted. Readers of the state must handle it
            // alongside Booleans and Strings.
            14 -> state.value = null
            15 -> state.value = null
            16 -> state.value = false
            17 -> state.value = false
            18 -> {
                val o: Any? = CRM_CH
                state.value = true
            }
            19 -> {
                val o: Any? = CRM_CH
                state.value = "open"
            }
            20 -> {
                val o: Any? = CRM_CH
                state.value = "due"
            }
            21 -> {
                val o: Any? = CRM_CH
                state.value = "won"
            }
            22 -> {
                val o: Any? = CRM_CH
                state.value = "lost"
            }
            23 -> {
                val o: Any? = CRM_CH
                state.value = true
            }
            // Passes the state and false on to welcomeScreen. What is written is decided there.
            24 -> welcomeScreen(state, false)
            // Requires the current value to be a non-null Boolean; null or a String fails the
            // cast. Starting from true, one call gives false and the next gives true again.
            25 -> state.value = !(state.value as Boolean)
            26 -> state.value = null
            27 -> state.value = "font"
            28 -> state.value = null
            else -> state.value = "size"
        }
    }
}

/** The setter of one of WelcomeScreen's flags (a `var ... by remember`), as id 24 calls it. */
internal fun welcomeScreen(state: MutableState<Any?>, value: Boolean) {
    state.value = value
}

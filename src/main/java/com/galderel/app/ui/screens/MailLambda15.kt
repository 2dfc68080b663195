/*
 * Turns raw values from the mail screen's input widgets into stored state, and the constructor
 * fixes which case runs. Each call casts its argument to the type its case expects, cleans it in
 * some cases, and overwrites the shared MutableState. Whatever reads that state then sees the
 * cleaned value rather than what was typed.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

/**
 * Input callbacks of the mail screen: each one writes the new value into [state].
 * [classId] picks how the value is cleaned up first.
 */
class MailLambda15(private val classId: Int, private val state: MutableState<Any?>) : (Any?) -> Unit {
    override fun invoke(v: Any?) {
        // A wrong argument type makes the cast throw ClassCastException before state is written;
        // any classId above 28 stores the string unchanged.
        when (classId) {
            0 -> { v as String; state.value = v }
            // Only the focused flag is kept, not the FocusState object itself.
            1 -> { v as FocusState; state.value = v.isFocused }
            2 -> { v as String; state.value = v }
            3 -> { v as String; state.value = v }
            4 -> { v as String; state.value = v.trim().toString() }
            // Port fields keep at most five digits
            5 -> { v as String; state.value = v.filter { it.isDigit() }.take(5) }
            6 -> { v as String; state.value = v }
            7 -> { v as String; state.value = v.trim().toString() }
            8 -> { v as String; state.value = v.take(60) }
            9 -> { v as Boolean; state.value = v }
            10 -> { v as String; state.value = v }
            11 -> { v as String; state.value = v.trim().toString() }
            12 -> { v as String; state.value = v }
            13 -> { v as String; state.value = v }
            14 -> { v as String; state.value = v.trim().toString() }
            15 -> { v as String; state.value = v.filter { it.isDigit() }.take(5) }
            // Lowercases, drops every character outside a-z, digits and hyphen, then caps at 30,
            // so the limit counts cleaned characters: "My Host!" becomes "myhost".
            16 -> { v as String; state.value = v.lowercase().replace(Regex("[^a-z0-9-]"), "").take(30) }
            17 -> { v as String; state.value = v }
            // Like case 16 but also keeps dots and underscores: "John.Doe@X" becomes "john.doex".
            18 -> { v as String; state.value = v.lowercase().replace(Regex("[^a-z0-9._-]"), "").take(30) }
            19 -> { v as String; state.value = v.take(60) }
            20 -> { v as String; state.value = v }
            21 -> { v as String; state.value = v }
            22 -> { v as String; state.value = v }
            23 -> { v as Draft; state.value = v }
            24 -> { v as String; state.value = v }
            25 -> { v as String; state.value = v }
            26 -> { v as String; state.value = v }
            27 -> { v as Boolean; state.value = v }
            // Capped at 1500 characters, so a longer paste is cut rather than rejected.
            28 -> { v as String; state.value = v.take(1500) }
            else -> { v as String; state.value = v }
        }
    }
}

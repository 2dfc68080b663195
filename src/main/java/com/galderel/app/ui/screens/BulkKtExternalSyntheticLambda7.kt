/*
 * Each instance is bound to one classId and one shared MutableState, and invoking it writes that
 * id's fixed value into the state. Depending on the id, the value is true, false, null, or one of
 * the strings "all", "out", "hidden", "" or "Custom list". Any id above 28, or a negative one,
 * writes "Custom list".
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

class BulkKtExternalSyntheticLambda7(private val classId: Int, private val state: MutableState<Any?>) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> state.value = false
            1 -> state.value = true
            2 -> state.value = false
            3 -> state.value = true
            4 -> state.value = false
            5 -> state.value = false
            6 -> state.value = false
            7 -> state.value = false
            8 -> state.value = true
            9 -> state.value = null
            10 -> state.value = true
            11 -> state.value = false
            12 -> state.value = true
            13 -> state.value = false
            // This toggle only works while the state holds a Boolean. With null or a string in it,
            // the cast throws.
            14 -> state.value = !(state.value as Boolean)
            15 -> state.value = false
            16 -> state.value = null
            17 -> state.value = null
            18 -> state.value = true
            19 -> state.value = false
            20 -> state.value = true
            21 -> state.value = false
            22 -> state.value = false
            23 -> state.value = null
            24 -> state.value = "all"
            25 -> state.value = "out"
            26 -> state.value = "hidden"
            27 -> state.value = null
            28 -> state.value = ""
            else -> state.value = "Custom list"
        }
    }
}

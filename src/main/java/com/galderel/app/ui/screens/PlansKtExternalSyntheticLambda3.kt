/*
 * Writes one fixed value into a shared MutableState each time it is invoked, chosen by the integer
 * kind given at construction. The stored values are null, true, false, the negation of the current
 * Boolean, or one of a few fixed strings; several kinds also read a static field first, before
 * writing.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

/**
 * The same state object may be captured by several instances with different kinds, so the value it
 * ends up holding depends on which callback ran last.
 */
class PlansKtExternalSyntheticLambda3(private val kind: Int, private val state: MutableState<Any?>) : Function0<Unit> {

    override fun invoke() {
        val mutableState = this.state
        // Each kind is a separate fixed action; two kinds with the same value (for example 0 and
        // 3, which both clear to null) still stay distinct entries.
        when (this.kind) {
            0 -> {
                mutableState.value = null
            }
            1 -> {
                // Touches Mail.kt's AV_COLORS so its statics are initialised.
                val arrayList = AV_COLORS
                mutableState.value = false
            }
            2 -> {
                // Toggles a Boolean flag, for example true becomes false; the cast fails at run
                // time if the state holds null or a non-Boolean value.
                mutableState.value = !(mutableState.value as Boolean)
            }
            3 -> {
                mutableState.value = null
            }
            4 -> {
                mutableState.value = true
            }
            5 -> {
                mutableState.value = null
            }
            6 -> {
                // Stores a message string in the state rather than a flag, so readers of this
                // state must handle text as well as null.
                mutableState.value = "This video can't be played here."
            }
            7 -> {
                mutableState.value = false
            }
            8 -> {
                mutableState.value = true
            }
            9 -> {
                mutableState.value = false
            }
            10 -> {
                mutableState.value = null
            }
            11 -> {
                // Touches Onboarding.kt's isHuawei so its statics are initialised.
                val bool = isHuawei
                mutableState.value = null
            }
            12 -> {
                mutableState.value = false
            }
            13 -> {
                mutableState.value = null
            }
            14 -> {
                // Stores the tag "sms" as a choice value instead of a Boolean.
                mutableState.value = "sms"
            }
            15 -> {
                mutableState.value = true
            }
            16 -> {
                mutableState.value = null
            }
            17 -> {
                mutableState.value = null
            }
            18 -> {
                mutableState.value = true
            }
            19 -> {
                mutableState.value = false
            }
            20 -> {
                mutableState.value = false
            }
            21 -> {
                mutableState.value = false
            }
            22 -> {
                mutableState.value = null
            }
            23 -> {
                mutableState.value = null
            }
            24 -> {
                mutableState.value = true
            }
            25 -> {
                mutableState.value = true
            }
            26 -> {
                mutableState.value = false
            }
            27 -> {
                // Kinds 27 and 28 store the tags "logout" and "delete", so one state can carry the
                // pending action as text.
                mutableState.value = "logout"
            }
            28 -> {
                mutableState.value = "delete"
            }
            else -> {
                // Any kind from 29 upward, and any negative kind, falls through to clearing the
                // state to null.
                mutableState.value = null
            }
        }
    }
}

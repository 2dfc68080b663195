/*
 * Calls one of two callbacks depending on classId. In modes 0 and 1 it resets a boolean state and
 * forwards a draft and an address as strings. In any other mode it passes the pointer's horizontal
 * position to pick, along with a list, a pointer node and an int state.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.SuspendingPointerInputModifierNodeImpl

class MailExtrasSyntheticLambda7(
    private val first: Any?,
    private val second: Any?,
    private val state: MutableState<*>,
    private val classId: Int,
) : (Any?, Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(address: Any?, currentDraft: Any?) {
        when (classId) {
            // The arguments must match the mode, or the casts throw ClassCastException.
            0, 1 -> {
                // The state is set to false before either callback runs, so the callbacks see it
                // already reset.
                val newDraft = currentDraft as String
                (state as MutableState<Boolean>).value = false
                (first as (String) -> Unit)(newDraft)
                (second as (String) -> Unit)(address as String)
            }

            else -> {
                // horizontal position of the pointer
                val dragOffset = (address as PointerInputChange).position.x
                // For example, a pointer at x = 120.5 passes 120.5 to pick.
                pick(first as List<String?>, second as SuspendingPointerInputModifierNodeImpl, state as ParcelableSnapshotMutableIntState, dragOffset)
            }
        }
    }
}

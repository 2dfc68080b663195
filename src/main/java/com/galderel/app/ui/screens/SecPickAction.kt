/*
 * Maps a shared click to one of several actions picked by classId, reading and sometimes resetting
 * a shared MutableState.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

/** Shared click handler; [classId] selects what is passed to [action]. */
class SecPickAction(
    private val action: (Any?) -> Unit,
    private val state: MutableState<Any?>,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                // Branches 0 and 2 pass a fixed mode string and then set the state to false.
                action("ssl"); state.value = false
            }
            1 -> {
                // The unchecked casts require the state to hold the type each branch expects, or
                // the click throws ClassCastException.
                action(state.value as List<*>)
            }
            2 -> {
                action("starttls"); state.value = false
            }
            3 -> {
                action((state.value as String).trim())
            }
            4 -> {
                action(state.value as String)
            }
            else -> {
                // Any classId above 4 lands here and turns the held Set into a List.
                action((state.value as Set<*>).toList())
            }
        }
    }
}

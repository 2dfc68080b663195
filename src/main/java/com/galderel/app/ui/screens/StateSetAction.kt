/*
 * Writes each value it receives into one shared state, casting it to ChatFile for mode 3 and to
 * String for every other mode.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.ChatFile

internal class StateSetAction(
    private val state: MutableState<Any?>,
    private val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(p0: Any?) {
        when (mode) {
            0, 1, 2 -> state.value = p0 as String
            3 -> state.value = p0 as ChatFile
            else -> state.value = p0 as String
        }
    }
}

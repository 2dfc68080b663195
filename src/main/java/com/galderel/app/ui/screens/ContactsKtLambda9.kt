/*
 * A callback that stores a chosen index in the captured int state and sets the captured label to
 * match.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState

private class ContactsKtLambda9(private val classId: Int,
                                private val labelState: MutableState<String?>,
                                private val intState: MutableIntState) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (this.classId) {
            0 -> {
                val i: Int = p1 as Int
                intState.intValue = i
                // Example: index 2 gives "All calls", while 0 or any other index gives "All".
                labelState.value = if (i == 2) "All calls" else "All"

                return Unit
            }
            else -> {
                val i: Int = p1 as Int
                intState.intValue = i
                // Any id other than 0 clears the label to null.
                labelState.value = null

                return Unit
            }
        }
    }
}

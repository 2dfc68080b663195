/*
 * Writes into a shared int state from a one-argument callback: a measured width, a plain int, or
 * an int that toggles between a value and -1.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.IntSize

class PlansKtExternalSyntheticLambda39(
    private val state: MutableIntState,
    private val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(p0: Any?) {
        val intState = this.state
        when (this.kind) {
            0 -> {
                val width = (p0 as IntSize).width
                intState.intValue = width
            }
            1 -> {
                val intValue = p0 as Int
                intState.intValue = intValue
            }
            else -> {
                val intValue = p0 as Int
                // Selecting the same value again clears it: with the state at 3, an input of 3
                // stores -1 and an input of 5 stores 5.
                intState.intValue = if (intState.intValue == intValue) -1 else intValue
            }
        }
    }
}

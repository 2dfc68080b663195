/*
 * Sets a shared int state to a fixed value when invoked.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableIntState

class PlansKtExternalSyntheticLambda35(
    private val value: Int,
    private val state: MutableIntState,
    private val kind: Int,
) : Function0<Unit> {

    override fun invoke() {
        // All four kind branches do the same thing, so the stored kind does not change the result:
        // the state always ends up holding value.
        when (this.kind) {
            0 -> {
                state.intValue = value
            }
            1 -> {
                state.intValue = value
            }
            2 -> {
                state.intValue = value
            }
            else -> {
                state.intValue = value
            }
        }
    }
}

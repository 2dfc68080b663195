/*
 * Implements no-argument click handlers that each move a shared int state: some variants add one,
 * others set it to 2, 1 or -1, and variant 5 only moves it from 2 to 1. Every variant returns
 * Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableIntState

/** Steps or sets the int [state]; [variant] picks the behaviour. */
class BulkCounterAction(
    val state: MutableIntState,
    val variant: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        val unit = Unit
        when (variant) {
            0 -> {
                // Increments with no upper bound; variants 1, 8, 11 and any unlisted variant do
                // the same.
                state.intValue = state.intValue + 1
                return unit
            }
            1 -> {
                state.intValue = state.intValue + 1
                return unit
            }
            2 -> {
                state.intValue = 2
                return unit
            }
            3 -> {
                state.intValue = 2
                return unit
            }
            4 -> {
                state.intValue = 2
                return unit
            }
            5 -> {
                // For example, 2 becomes 1, while 0, 1 or 3 stay as they are.
                if (state.intValue == 2) {
                    state.intValue = 1
                }
                return unit
            }
            6 -> {
                state.intValue = 2
                return unit
            }
            7 -> {
                state.intValue = 1
                return unit
            }
            8 -> {
                state.intValue = state.intValue + 1
                return unit
            }
            9 -> {
                val names: Any? = CH_NAMES
                // Sets -1, a value that no other variant writes.
                state.intValue = -1
                return unit
            }
            10 -> {
                val names: Any? = CH_NAMES
                state.intValue = -1
                return unit
            }
            11 -> {
                state.intValue = state.intValue + 1
                return unit
            }
            else -> {
                state.intValue = state.intValue + 1
                return unit
            }
        }
    }
}

/*
 * Implements click handlers that pair a MutableState with a follow-up action: depending on the
 * variant, the state gates the action, is reset before it, or replaces it. The state is cast to
 * MutableState<Any?> up front and some variants cast its value again, so variants 4, 7 and 8 need
 * a Boolean state and variant 0 a nullable BulkJob.
 */
@file:Suppress("UNCHECKED_CAST")

package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.GalderelApi

/** Runs [action] depending on or after changing [state]; [variant] picks the behaviour. */
class BulkStateAction(
    val action: Function0<*>,
    val state: MutableState<*>,
    val variant: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        val unit = Unit
        val function = action
        val target = state as MutableState<Any?>
        when (variant) {
            0 -> {
                // A pending job is cleared instead of running the action, so the first tap
                // dismisses the job and only a tap with no job runs the action.
                if ((target.value as GalderelApi.BulkJob?) != null) {
                    target.value = null
                } else {
                    function.invoke()
                }
                return unit
            }
            1 -> {
                // The row closes before the action runs, so the action sees the closed state.
                setItemRowState(target, false)
                function.invoke()
                return unit
            }
            2 -> {
                setItemRowState(target, false)
                function.invoke()
                return unit
            }
            3 -> {
                setItemRowState(target, false)
                function.invoke()
                return unit
            }
            4 -> {
                // Runs only while the flag is false; a true flag makes the tap do nothing.
                if (!(target.value as Boolean)) {
                    function.invoke()
                }
                return unit
            }
            5 -> {
                val colors = AvatarColors
                // Works like variants 1 to 3, but writes the state directly.
                target.value = false
                function.invoke()
                return unit
            }
            6 -> {
                val colors = AvatarColors
                target.value = false
                function.invoke()
                return unit
            }
            7 -> {
                if (!(target.value as Boolean)) {
                    function.invoke()
                }
                return unit
            }
            8 -> {
                if (!(target.value as Boolean)) {
                    function.invoke()
                }
                return unit
            }
            else -> {
                // Unlisted variants set the state to null before the action, so their state must
                // accept null.
                target.value = null
                function.invoke()
                return unit
            }
        }
    }
}

/** The setter of an item row's open flag (a `var ... by remember`), as ids 1 to 3 call it. */
internal fun setItemRowState(state: MutableState<Any?>, value: Boolean) {
    state.value = value
}

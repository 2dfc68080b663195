/*
 * Packs a selection into a no-argument function: calling it first clears one state and then stores
 * the captured doc in the other. Every classId does the same two steps.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi.SpaceDoc

/** Clears one state and puts the given space doc into the other. */
private class DriveSelectLambda(
    private val doc: SpaceDoc,
    private val clearState: MutableState<Any?>,
    private val docState: MutableState<SpaceDoc?>,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                clearState.value = null
                docState.value = doc
            }

            else -> {
                clearState.value = null
                docState.value = doc
            }
        }
    }
}

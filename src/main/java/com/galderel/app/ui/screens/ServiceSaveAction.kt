/*
 * Saves an edited Service into a copy of list and commits the copy, sending any error message to
 * state and clearing state1 afterwards.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.Ctx
import com.galderel.app.data.Service

internal class ServiceSaveAction(
    private val list: List<Service>,
    private val index: Int,
    private val ctx: Ctx,
    private val state: MutableState<Any?>,
    private val state1: MutableState<Any?>,
) : (Service) -> Unit {
    override fun invoke(s: Service) {
        val next = list.toMutableList()
        // An index outside the list, such as -1, appends s instead of replacing an entry.
        if (index in next.indices) next[index] = s else next.add(s)
        val onError: (String) -> Unit = { state.value = it }
        commit(ctx, next, onError)
        state1.value = null
    }
}

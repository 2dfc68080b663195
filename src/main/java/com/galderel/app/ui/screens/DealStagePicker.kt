/*
 * Sends one deal patch that carries both the stage key and the status key, then reports the
 * outcome through shared screen state.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.galderel.app.data.ChatDeal
import com.galderel.app.data.GalderelApi

/** Saves the picked stage and status on the deal, then toasts "✓ CRM updated"
 *  and bumps [Tick]; a failure's message goes to [Error]. */
class DealStagePicker(
    private val Deal: ChatDeal,
    private val stageKey: String?,
    private val statusKey: String?,
    private val Toast: MutableState<String?>,
    private val Tick: MutableIntState,
    private val Error: MutableState<String?>,
) {
    suspend fun pick() {
        val r = GalderelApi.updateDeal(Deal.id, GalderelApi.DealPatch(stage = stageKey, status = statusKey))
        // Tick changes only on success, so anything keyed on it re-reads after a saved change. A
        // failure leaves Toast untouched.
        if (r.isSuccess) { Toast.value = "✓ CRM updated"; Tick.intValue++ }
        r.exceptionOrNull()?.let { Error.value = it.message }
    }
}

/**
 * The chat thread's deal pick (LoginLambda8 kind 1): a stage, or else a status when one is given,
 * saved on [deal] through DealStagePicker.
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun threadScreenPick(deal: ChatDeal, stage: String?, status: String?, toast: MutableState<Any?>, tick: MutableIntState, error: MutableState<Any?>) =
    DealStagePicker(deal, stage, status, toast as MutableState<String?>, tick, error as MutableState<String?>).pick()

/*
 * Runs one of two payment actions, chosen by kind. Kind 0 stores the request and its action again
 * and publishes them as a pair in the pending state. Any other kind clears the request and reports
 * the payment as failed and cancelled.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.PayRequest
import kotlin.Pair

@Suppress("UNCHECKED_CAST")
class `PlansKt$$ExternalSyntheticLambda1`(
    val requestState: MutableState<Any?>,
    val actionState: MutableState<Any?>,
    val pendingState: MutableState<Any?>,
    // Selects which of the merged lambda bodies runs.
    val kind: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val request = requestState.value as PayRequest?
                val action = actionState.value as (() -> Any?)?
                requestState.value = request
                actionState.value = action
                pendingState.value = Pair(request, action)
                Unit
            }
            else -> {
                requestState.value = null
                val payPhase = PayPhase.FAILED
                // The FAILED phase goes out with a message saying nothing was charged.
                plansScreenShow(actionState, pendingState, payPhase, "Payment cancelled", "Nothing was taken.")
                Unit
            }
        }
    }
}

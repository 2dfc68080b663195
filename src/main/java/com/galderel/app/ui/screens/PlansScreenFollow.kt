/*
 * Polls the server for a payment's status every five seconds, up to 36 times, and writes the
 * outcome into status for the screen to show. It stops on paid, after refreshing account data, or
 * on failed; otherwise it leaves a waiting status with the amount and reference.
 */
package com.galderel.app.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.galderel.app.data.AccountSync
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.PayRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Poll the payment status until it resolves, then show a clear in-app result.
private suspend fun plansScreenFollow(
    ref: String, appCtx: Context?,
    payFor: MutableState<PayRequest?>, status: MutableState<PayStatus?>,
) {
    // 36 rounds at 5000 ms each gives at most 180 seconds of polling.
    repeat(36) {                                                         // ~3 minutes max
        delay(5000)
        // A failed call only skips this round, because return@repeat moves on to the next
        // iteration rather than leaving the function.
        val st = GalderelApi.payStatus(ref).getOrNull() ?: return@repeat    // retry on transient error
        when (st.status) {
            "paid" -> {
                plansScreenShow(payFor, status, PayPhase.PAID,
                "Payment received", plansScreenWhatOf(payFor.value) + " added")
                AccountSync.refresh(appCtx!!); return
            }
            "failed" -> {
                // Takes the text after the first ": ", or "" if there is none, so "X: card
                // declined" gives "card declined".
                val why = st.message.substringAfter(": ", "")
                plansScreenShow(payFor, status, PayPhase.FAILED, "Payment failed",
                    if (why.isBlank()) "It wasn't approved. Nothing was taken." else why); return
            }
            else -> Unit  // otherwise keep waiting
        }
    }
    // Reached only when no poll returned paid or failed.
    status.value = PayStatus(PayPhase.WAITING, "Still waiting",
        "Approved it? It shows here as soon as it arrives.", plansScreenAmountOf(payFor.value), ref)
}

/** Following the payment as a coroutine body, for launching on the screen's scope. */
fun PlansScreenFollowBlock(
    ref: String, appCtx: Context?, payFor: MutableState<PayRequest?>, status: MutableState<PayStatus?>,
): suspend CoroutineScope.() -> Unit = { plansScreenFollow(ref, appCtx, payFor, status) }

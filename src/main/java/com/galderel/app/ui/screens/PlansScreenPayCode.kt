/*
 * Builds a payment request that carries only a reference and the SMS code (otp), sends it through
 * GalderelApi.pay, and passes the response, along with the shared payment and one-time-code state, to
 * plansScreenHandle.
 */
package com.galderel.app.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.galderel.app.data.GalderelApi
import com.galderel.app.data.PayRequest

import kotlinx.coroutines.CoroutineScope

// Pays with the SMS code for the given reference, then clears the purchase sheet.
private suspend fun plansScreenPayCode(
    ref: String, code: String,
    buy: MutableState<EnrolState?>, sheet: MutableState<Boolean>,
    payNumber: MutableState<String?>, payFor: MutableState<PayRequest?>,
    status: MutableState<PayStatus?>, otpNote: MutableState<String?>,
    otpFor: MutableState<String?>, otpTry: MutableIntState,
    scope: CoroutineScope, appCtx: Context?,
) {
    val resp = GalderelApi.pay(PayRequest(reference = ref, otp = code))
    // The trailing lambda is the after-callback handed to plansScreenHandle; here it resets buy
    // and sheet through clearAll.
    plansScreenHandle(payNumber,payFor,status,otpNote,otpFor,otpTry, scope, appCtx, resp,
    ) { clearAll(buy, sheet) }
}

/** The code payment as a coroutine body; the states come as the screen holds them. */
@Suppress("UNCHECKED_CAST")
fun PlansScreenCodeBlock(
    ref: String, code: String, buy: MutableState<*>, sheet: MutableState<*>,
    payNumber: MutableState<*>, payFor: MutableState<*>, status: MutableState<*>, otpNote: MutableState<*>,
    otpFor: MutableState<*>, otpTry: MutableIntState, scope: CoroutineScope, appCtx: Context?,
): suspend CoroutineScope.() -> Unit = {
    plansScreenPayCode(ref, code, buy as MutableState<EnrolState?>, sheet as MutableState<Boolean>,
        payNumber as MutableState<String?>, payFor as MutableState<PayRequest?>, status as MutableState<PayStatus?>,
        otpNote as MutableState<String?>, otpFor as MutableState<String?>, otpTry, scope, appCtx)
}

/*
 * Sends a caller-built payment request through GalderelApi.pay and forwards the response, the screen
 * state and the after callback to plansScreenHandle, the same path the access-code flow uses.
 */
package com.galderel.app.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.galderel.app.data.GalderelApi
import com.galderel.app.data.PayRequest

import kotlinx.coroutines.CoroutineScope

// Sends the payment request to the server and hands the result to the shared handler.
private suspend fun plansScreenPay(
    req: PayRequest,
    after: () -> Unit,
    payNumber: MutableState<String?>,
    payFor: MutableState<PayRequest?>,
    status: MutableState<PayStatus?>,
    otpNote: MutableState<String?>, otpFor: MutableState<String?>, otpTry: MutableIntState,
    scope: CoroutineScope, appCtx: Context?,
) {
    val resp = GalderelApi.pay(req)
    plansScreenHandle(payNumber,payFor,status,otpNote,otpFor,otpTry, scope, appCtx, resp, after)
}

/** The payment as a coroutine body, for launching on the screen's scope; the states come as the screen holds them. */
@Suppress("UNCHECKED_CAST")
fun PlansScreenPayBlock(
    req: PayRequest, after: () -> Unit,
    payNumber: MutableState<*>, payFor: MutableState<*>, status: MutableState<*>,
    otpNote: MutableState<*>, otpFor: MutableState<*>, otpTry: MutableIntState,
    scope: CoroutineScope, appCtx: Context?,
): suspend CoroutineScope.() -> Unit = {
    plansScreenPay(req, after, payNumber as MutableState<String?>, payFor as MutableState<PayRequest?>,
        status as MutableState<PayStatus?>, otpNote as MutableState<String?>, otpFor as MutableState<String?>, otpTry, scope, appCtx)
}

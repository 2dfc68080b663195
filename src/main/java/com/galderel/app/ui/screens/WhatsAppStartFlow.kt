/*
 * Opens the WhatsApp connection after a short pause by fetching a start link from the API and
 * showing it in the in-app browser.
 */
package com.galderel.app.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.galderel.app.data.GalderelApi
import com.galderel.app.ui.components.ConnectFlow
import com.galderel.app.util.InAppBrowser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun startWhatsAppFlow(
    context: Context,
    flow: ConnectFlow,
    msg: MutableState<String?>,
) {
    // Pequena pausa antes de abrir o fluxo
    delay(600L)
    // On an API error the message goes to msg and opening is cleared, and the link opens
    // unchanged.
    GalderelApi.waStart().onSuccess { u ->
        try {
            InAppBrowser.open(context, u)
            // Falhou ao abrir: libera o botão
        } catch (_: Throwable) {
            flow.opening = false
        }
    }.onFailure {
        msg.value = it.message
        flow.opening = false
    }
}

/** The official WhatsApp Connect (CrmLambda0 #7): the start flow, its error into [error]. */
@Suppress("UNCHECKED_CAST")
fun officialWhatsAppTask(context: Context, flow: ConnectFlow, error: MutableState<Any?>): suspend CoroutineScope.() -> Unit =
    { startWhatsAppFlow(context, flow, error as MutableState<String?>) }

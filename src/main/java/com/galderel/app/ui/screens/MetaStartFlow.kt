/*
 * Starts the Meta connection after a short pause, through the native callback when given, else by
 * opening an API start link in the in-app browser.
 */
package com.galderel.app.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.galderel.app.data.GalderelApi
import com.galderel.app.ui.components.ConnectFlow
import com.galderel.app.util.InAppBrowser

import kotlinx.coroutines.delay

internal suspend fun startMetaFlow(
    flow: ConnectFlow,
    fbNative: (() -> Unit)?,
    context: Context,
    msg: MutableState<String?>,
) {
    // Pequena pausa antes de abrir o fluxo
    delay(600L)
    if (fbNative != null) {
        try {
            fbNative()
            // Falhou ao abrir: libera o botão
        } catch (_: Throwable) {
            flow.opening = false
        }
        // The native path ends here without calling the API.
        return
    }
    GalderelApi.metaStart().onSuccess { u ->
        try {
            // app=1 is joined with &, which presumes the link already has a query.
            InAppBrowser.open(context, "$u&app=1")
        } catch (_: Throwable) {
            flow.opening = false
        }
    }.onFailure {
        msg.value = it.message
        flow.opening = false
    }
}

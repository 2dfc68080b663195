/*
 * Exchanges token t through the API, shows its message or the error, increments refresh only on
 * success and then clears busy.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

import com.galderel.app.data.GalderelApi

internal suspend fun exchangeMetaToken(
    t: String,
    msg: MutableState<String?>,
    refresh: MutableState<Int>,
    busy: MutableState<Boolean>,
) {
    GalderelApi.metaToken(t).onSuccess {
        msg.value = it.message
        refresh.value++
    }.onFailure { msg.value = it.message }
    // Cleared after either outcome.
    busy.value = false
}

/*
 * Disconnects the official WhatsApp link through GalderelApi, then mirrors this locally: the held
 * status loses its first flag and onStatus receives (false, false).
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

import com.galderel.app.Ctx
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.WaStatus

internal suspend fun disconnectOfficialWhatsApp(
    onStatus: (Boolean, Boolean) -> Unit,
    ctx: Ctx,
    state: MutableState<WaStatus?>,
) {
    // This call runs first, so if it fails, the local state stays as it was.
    GalderelApi.waDisconnect().getOrElse { return }
    state.value = state.value?.forDisconnect()
    onStatus(false, false)
    ctx.vm.update { it }
}

// Same status with the first flag cleared; every other field is carried over.
private fun WaStatus.forDisconnect() =
    WaStatus(false, ready, display_phone, verified_name, mode, template, enabled, coexist)

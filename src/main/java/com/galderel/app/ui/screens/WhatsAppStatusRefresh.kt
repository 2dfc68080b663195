/*
 * Reads the WhatsApp status once and, on success, resets the connect flow flags, stores the status
 * and passes it to the caller and the summary.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

import com.galderel.app.Ctx
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.WaStatus
import com.galderel.app.ui.components.ConnectFlow

import kotlinx.coroutines.delay

// Lê o estado da conta do WhatsApp, repassa conectado/ativado e atualiza o resumo
internal suspend fun refreshWhatsAppStatus(
    flow: ConnectFlow,
    onStatus: (real: Boolean?, on: Boolean) -> Unit,
    ctx: Ctx,
    st: MutableState<WaStatus?>,
) {
    // Fluxo terminando: espera um pouco antes de ler o estado
    if (flow.finishing) delay(1500L)
    // Unlike the Meta refresh, there is no busy check, and a failure leaves the flags and st
    // unchanged.
    GalderelApi.waStatus().onSuccess { s ->
        // Estado lido: encerra o fluxo de conexão
        flow.finishing = false
        flow.opening = false
        flow.away = false
        st.value = s
        // enabled counts as on only when it equals 1.
        onStatus(s.connected, s.enabled == 1)
        // Atualiza o estado do WhatsApp no resumo
        ctx.vm.update { it.copy(waStatus = s) }
    }
}

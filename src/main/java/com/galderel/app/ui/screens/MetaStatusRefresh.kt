/*
 * Reads the Meta status once, clears the connect flow flags unless busy is set, stores the result
 * and reports to the caller whether pages exist and whether any is enabled.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

import com.galderel.app.Ctx
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.MetaStatus
import com.galderel.app.ui.components.ConnectFlow

import kotlinx.coroutines.delay

// Lê o estado das contas e páginas da Meta, filtra pelo Instagram quando for o caso e alimenta o resumo
internal suspend fun refreshMetaStatus(
    flow: ConnectFlow,
    busy: MutableState<Boolean>,
    instagram: Boolean,
    onStatus: (ig: Boolean, igOn: Boolean) -> Unit,
    ctx: Ctx,
    st: MutableState<MetaStatus?>,
) {
    // Fluxo terminando e nada em andamento: espera um pouco antes de ler o estado
    if (flow.finishing && !busy.value) delay(1500L)
    // On failure nothing is touched, so the flow flags and st keep their old values.
    GalderelApi.metaStatus().onSuccess { s ->
        // Sem operação em andamento, encerra o fluxo de conexão
        if (!busy.value) {
            flow.finishing = false
            flow.opening = false
            flow.away = false
        }
        st.value = s
        // With instagram set, only pages with a non-blank ig_username count, while the summary
        // below still uses all pages.
        val rows = if (instagram) s.pages.filter { !it.ig_username.isNullOrBlank() } else s.pages
        val any = rows.isNotEmpty()
        val on = rows.any { it.enabled == 1 }
        onStatus(any, on)
        // Resumo: só as páginas ativadas
        ctx.vm.update { it.copy(metaActive = s.pages.filter { p -> p.enabled == 1 }) }
    }
}

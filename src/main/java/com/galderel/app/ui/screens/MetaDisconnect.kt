/*
 * Disconnects Meta, then empties the stored pages, reports nothing connected and clears both Meta
 * lists in the summary.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

import com.galderel.app.Ctx
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.MetaStatus

internal suspend fun disconnectMeta(
    onStatus: (ig: Boolean, igOn: Boolean) -> Unit,
    ctx: Ctx,
    st: MutableState<MetaStatus?>,
) {
    // Local state is cleared only once the server has disconnected.
    GalderelApi.metaDisconnect().getOrElse { return }
    st.value = st.value?.copy(pages = emptyList())
    onStatus(false, false)
    // Limpa as páginas da Meta no resumo
    ctx.vm.update { it.copy(metaChannels = emptyList(), metaActive = emptyList()) }
}

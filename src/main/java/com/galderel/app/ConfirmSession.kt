/*
 * Writes the session and credential into the GalderelStore record, then sets a Compose state flag
 * that callers can observe.
 */
package com.galderel.app

import android.content.Context

import androidx.compose.runtime.MutableState

import com.galderel.app.data.GalderelStore

/** Store the pending session and credential, then mark the gate as confirmed. */
internal suspend fun confirmSession(
    gateContext: Context,
    session: String,
    credential: String,
    confirmed: MutableState<Boolean>,
) {
    val store = GalderelStore.get(gateContext)
    store.update { it.copy(authToken = session, mnemonic = credential) }
    // This flag is set only after store.update returns.
    confirmed.value = true
}

/*
 * Clears the stored auth token and member role, and drops draft journal entries, in one editState
 * call.
 */
package com.galderel.app

import android.content.Context

import com.galderel.app.data.GalderelStore

/** Forget the locally stored session. */
internal suspend fun clearSession(gateContext: Context, session: String) {
    val store = GalderelStore.get(gateContext)
    store.editState {
        it.copy(
            settings = it.settings.copy(authToken = "", memberRole = ""),
            journal = it.journal.filter { e -> e.status != "draft" },
        )
    }
}

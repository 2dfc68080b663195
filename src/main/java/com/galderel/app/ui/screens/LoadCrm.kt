/*
 * Fetches the CRM record only when a non-blank auth token exists, then pushes it to both the UI
 * state and PeopleCache.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.galderel.app.data.AppState
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.GalderelApi.Crm
import com.galderel.app.data.PeopleCache

/** Refresh the CRM data from the server when signed in, caching it when it changed. */
suspend fun loadCrm(s: AppState, context: Context, crmState: MutableState<Crm?>) {
    if (s.settings.authToken.isBlank()) return
    GalderelApi.crm().onSuccess {
        // Comparing with != skips the state update and cache write when the fetched value equals
        // the held one; a failed fetch changes nothing.
        if (it != crmState.value) {
            crmState.value = it
            PeopleCache.putCrm(context, it)
        }
    }
}

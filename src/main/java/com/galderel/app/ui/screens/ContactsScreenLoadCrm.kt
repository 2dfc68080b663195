/*
 * Fetches CRM data only when an auth token is set. On success it stores the data in state and
 * PeopleCache only if it changed, and a failed call leaves both untouched.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.galderel.app.Ctx
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.PeopleCache

internal suspend fun contactsScreenLoadCrm(ctx: Ctx, context: Context, crmState: MutableState<GalderelApi.Crm?>) {
    if (ctx.state.settings.authToken.isBlank()) return
    GalderelApi.crm()
        .onSuccess { crm ->
            if (crm != crmState.value) {
                crmState.value = crm
                PeopleCache.putCrm(context, crm)
            }
        }
}

/*
 * Asks AccountSync to refresh the account, but only while a sign-in token is set.
 */
package com.galderel.app

import android.content.Context

import com.galderel.app.data.AccountSync
import com.galderel.app.data.AppState

import kotlin.text.isBlank

internal suspend fun refreshAccount(state: AppState, appCtx: Context) {
    if (state.settings.authToken.isBlank()) return
    AccountSync.refresh(appCtx)
}

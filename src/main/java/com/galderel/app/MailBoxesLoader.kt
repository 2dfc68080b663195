/*
 * Signed in, it fetches the mailbox list into MailCache. Signed out, it empties every mail cache
 * and token store instead.
 */
package com.galderel.app

import com.galderel.app.data.AppState
import com.galderel.app.data.MailApi
import com.galderel.app.data.MailCache
import com.galderel.app.ui.screens.WebCache

import kotlin.text.isBlank

import kotlinx.coroutines.delay

internal suspend fun loadMailBoxes(state: AppState) {
    // Signed out: drop the cached web sessions, mail tokens and mail cache.
    if (state.settings.authToken.isBlank()) {
        WebCache.clear()
        MailApi.tokens.clear()
        MailCache.boxes = null
        MailCache.pages.clear()
        MailCache.threads.clear()
        MailCache.olderDone.clear()
        return
    }
    // Waits 2.5 seconds before asking for the mailbox list.
    delay(2500)
    // A failed request leaves the previously cached boxes unchanged.
    MailApi.boxes().getOrNull()?.let { MailCache.boxes = it }
}

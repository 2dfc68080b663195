/*
 * Routes a tapped deep-link URI by its first path segment, but only when a session token exists.
 */
package com.galderel.app

import android.net.Uri

import androidx.compose.runtime.MutableState

import com.galderel.app.data.AppState
import com.galderel.app.ui.screens.OpenChat

/** Consume a pending deep-link target and navigate to it. */
internal suspend fun openDeepLink(s: AppState, tapped: MutableState<Uri?>, ctx: Ctx) {
    val uri = tapped.value ?: return
    // Without a token, the URI stays pending in tapped.
    if (s.settings.authToken.isBlank()) return
    DeepLinks.open.value = null
    val seg = uri.pathSegments
    runCatching {
        // For example, /chat/42?name=Ann sets OpenChat to id 42 and name Ann, then opens the
        // thread screen; runCatching swallows any failure.
        when (seg.firstOrNull()) {
            "mail" -> if (s.settings.memberRole.isBlank()) ctx.go("mailbox") else ctx.tab("team/mail")
            "chat" -> seg.getOrNull(1)?.let {
                OpenChat.id = it
                OpenChat.name = uri.getQueryParameter("name").orEmpty()
                ctx.go("thread")
            }
            "chats" -> ctx.tab("chats")
        }
    }
}

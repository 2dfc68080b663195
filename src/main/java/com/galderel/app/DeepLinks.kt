/*
 * Links the app is opened with. galderel://open/... (a tapped alert: a chat, the chats, the mail)
 * waits in open until openDeepLink routes it once signed in; galderel://auth?... (a magic sign-in
 * link, or the Facebook sign-in coming back with ?c= or ?error=) waits in auth for the sign-in
 * screen.
 */
package com.galderel.app

import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.flow.MutableStateFlow

object DeepLinks {
    val open = MutableStateFlow<Uri?>(null)
    val auth = MutableStateFlow<Uri?>(null)

    fun take(intent: Intent?) {
        val uri = intent?.data?.takeIf { it.scheme == "galderel" } ?: return
        when (uri.host) {
            "open" -> open.value = uri
            "auth" -> auth.value = uri
        }
    }
}

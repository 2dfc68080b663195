/*
 * Sends the phone book to the server once contacts are allowed, so the customers saved on the
 * phone are known on every device. Runs in its own scope, off the screen that asked; a signed-out
 * app (no token) sends nothing, and a failed upload is left for the next time access is given.
 */
package com.galderel.app.data

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object ContactImport {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Called when READ_CONTACTS was granted: uploads the phone book through importPhoneContacts. */
    fun allow(context: Context) {
        val app = context.applicationContext
        scope.launch {
            val token = GalderelApi.authToken
            if (token.isBlank()) return@launch
            val contacts = Contacts.all(app)
            if (contacts.isNotEmpty()) GalderelApi.importPhoneContacts(token, contacts)
        }
    }
}

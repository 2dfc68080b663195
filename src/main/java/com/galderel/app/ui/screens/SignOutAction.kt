/*
 * Signs out one box through MailApi and routes the outcome to the callbacks.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.MailApi

// Signs out of one box and reports the result through onToast; on success onChanged is told too.
internal suspend fun signOutBox(b: MailApi.Box, onToast: (String) -> Unit, onChanged: (String?) -> Unit) {
    // onChanged(null) runs only after a successful toast; failures toast only.
    MailApi.signOutBox(b.id).onSuccess { onToast(it); onChanged(null) }.onFailure { onToast(it.message ?: "Couldn't sign out.") }
}

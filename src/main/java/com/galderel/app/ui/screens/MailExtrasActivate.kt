/*
 * Activates business mail and toasts either the reply or a fallback. onChanged(null) runs only on
 * success.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.MailApi

suspend fun activateBusinessAndReport(onToast: (String) -> Unit, onChanged: (Any?) -> Unit) {
    MailApi.activateBusiness().onSuccess { msg ->
        onToast(msg.ifBlank { "Activating…" })
        onChanged(null)
    }.onFailure { onToast(it.message ?: "Couldn't activate.") }
}

/*
 * Runs a suspend CRM action, reports its outcome as a toast, then reloads the snapshot.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Run a CRM action, optionally toast a success message, then reload the snapshot.
 * Failures are shown as a toast.
 */
private suspend fun runCrmAction(
    block: suspend () -> Result<*>,
    msg: String?,
    toast: MutableState<String?>,
    loading: MutableState<Boolean>, crm: MutableState<CrmSnapshot?>, error: MutableState<String?>,
) {
    block()
        .onSuccess { if (msg != null) toast.value = msg }
        .onFailure { toast.value = it.message ?: "Something went wrong. Try again." }
    // The reload runs after a failure too, not only on success.
    load(loading, crm, error)
}

/*
 * Runs a suspend CRM action, reports its outcome as a toast, then reloads the snapshot.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.GalderelApi

/**
 * Run a CRM action, optionally toast a success message, then reload the snapshot.
 * Failures are shown as a toast.
 */
internal suspend fun runCrmAction(
    block: suspend () -> Result<*>,
    msg: String?,
    toast: MutableState<String?>,
    loading: MutableState<Boolean>, crm: MutableState<GalderelApi.Crm?>, error: MutableState<String?>,
) {
    block()
        .onSuccess { if (msg != null) toast.value = msg }
        .onFailure { toast.value = it.message ?: "Something went wrong. Try again." }
    // The reload runs after a failure too, not only on success.
    load(loading, crm, error)
}

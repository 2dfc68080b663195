package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.GalderelApi
import kotlinx.coroutines.CoroutineScope

// Coroutine body that reloads the CRM data.
internal fun crmReload(
    loading: MutableState<Boolean>,
    crm: MutableState<GalderelApi.Crm?>,
    error: MutableState<String?>,
): suspend CoroutineScope.() -> Unit = {
    load(loading, crm, error)
}

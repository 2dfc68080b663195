/*
 * Submits the new-deal form and reloads the CRM data after a successful add.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.GalderelApi

/** Add a new deal from the CRM screen, then reload the CRM data. */
internal suspend fun savePipelineDeal(
    name: MutableState<String>, phone: MutableState<String>, title: MutableState<String>,
    value: MutableState<String>, stage: MutableState<String>, adding: MutableState<Boolean>,
    toast: MutableState<String?>, loading: MutableState<Boolean>, crm: MutableState<GalderelApi.Crm?>,
    error: MutableState<String?>, err: MutableState<String?>, busy: MutableState<Boolean>,
) {
    // Text fields are trimmed, and a value that does not parse, such as "abc" or an empty field,
    // is sent as 0.0.
    GalderelApi.newDeal(GalderelApi.NewDealForm(name.value.trim(), phone.value.trim(), title.value.trim(),
        value.value.toDoubleOrNull() ?: 0.0, stage.value)
    ).onSuccess {
        adding.value = false; toast.value = it.message.ifBlank { "Added." }; load(loading, crm, error)
    }.onFailure { err.value = it.message ?: "Couldn't add. Try again." }
    // This runs after either outcome, so busy is cleared whether the add succeeded or failed.
    busy.value = false
}

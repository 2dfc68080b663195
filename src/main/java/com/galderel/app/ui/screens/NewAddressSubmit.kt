/*
 * Submits a new address built from the form fields, then reports the server message through onDone
 * or stores the failure message in err.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi

internal suspend fun newAddressSubmit(
    user: MutableState<String>, name: MutableState<String>, who: MutableState<String>,
    onDone: (String) -> Unit, err: MutableState<String?>, busy: MutableState<Boolean>
) {
    MailApi.addAddress(
        user.value, name.value,
        who.value.toLongOrNull(), who.value == "owner", false, null
    ).onSuccess { onDone(it.message ?: "") }.onFailure { err.value = it.message }
    // Reached after either outcome, so the busy state clears whether the call succeeded or failed.
    busy.value = false
}

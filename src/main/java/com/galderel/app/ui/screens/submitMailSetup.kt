/*
 * Creates a mail address, either as a team address through addAddress or as a new Flinbox. An id
 * and message on success go to onDone, and an error message goes to err. busy is cleared either
 * way.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi

internal suspend fun submitMailSetup(
    forTeam: Boolean,
    admin: Boolean,
    memberName: String,
    business: String,
    local: MutableState<String>,
    name: MutableState<String>,
    pw: MutableState<String>,
    onDone: (String, String) -> Unit,
    err: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    val res =
        if (forTeam) {
            // The fourth and fifth arguments are always opposites. For example, admin=true with a
            // blank memberName gives true, false, and any other case gives false, true.
            MailApi.addAddress(
                local.value,
                name.value,
                null,
                admin && memberName.isBlank(),
                !admin || memberName.isNotBlank(),
                pw.value,
            )
        } else {
            // A blank business is replaced by the local part.
            MailApi.createFlinbox(local.value, business.ifBlank { local.value }, pw.value)
        }
    res.onSuccess { d -> onDone(d.id, d.message ?: "") }
        .onFailure { err.value = it.message }
    busy.value = false
}

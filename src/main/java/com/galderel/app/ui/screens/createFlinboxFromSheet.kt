/*
 * Creates a Flinbox from the sheet's slug. The id and message go to onDone, or the error goes to
 * err, and busy is then cleared.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi

private suspend fun createFlinboxFromSheet(
    business: String,
    slug: MutableState<String>,
    pw: MutableState<String>,
    onDone: (String, String) -> Unit,
    err: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    val res = MailApi.createFlinbox(slug.value, business.ifBlank { slug.value }, pw.value)
    res.onSuccess { d -> onDone(d.id, d.message ?: "") }.onFailure { err.value = it.message }
    busy.value = false
}

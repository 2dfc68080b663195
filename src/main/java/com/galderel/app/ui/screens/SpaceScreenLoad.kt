/*
 * Fetches the mailbox pair and fills Compose state from it; when there is no email it opens a
 * one-time connect prompt, otherwise docs, forms and links load concurrently.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

import com.galderel.app.data.MailApi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.spaceScreenLoad(
    err: MutableState<String?>, hasEmail: MutableState<Boolean>, box: MutableState<String?>,
    asked: MutableState<Boolean>, connect: MutableState<Boolean>,
    docs: MutableState<List<MailApi.SpaceDoc>?>, forms: MutableState<List<MailApi.SpaceForm>?>, links: MutableState<List<MailApi.SpaceLinkPage>?>
) {
    val boxR = MailApi.spaceBox()
    // onFailure is inline, so this return ends the whole load, and err is the only state changed.
    boxR.onFailure { err.value = it.message ?: "No internet. Try again."; return }
    val pair = boxR.getOrThrow()
    hasEmail.value = pair.second
    if (!hasEmail.value) {
        box.value = null
        // asked keeps the connect prompt from reopening on later loads.
        if (!asked.value) {
            connect.value = true
            asked.value = true
        }
        return
    }
    box.value = pair.first
    err.value = null
    val dDocs = async { MailApi.spaceDocs(pair.first) }
    val dForms = async { MailApi.spaceForms(pair.first) }
    val dLinks = async { MailApi.spaceLinks(pair.first) }
    // A docs failure sets err only when no earlier docs are shown, while form and link failures
    // keep their old values.
    dDocs.await().onSuccess { docs.value = it }.onFailure {
        if (docs.value == null) err.value = it.message
    }
    dForms.await().onSuccess { forms.value = it }
    dLinks.await().onSuccess { links.value = it }
}

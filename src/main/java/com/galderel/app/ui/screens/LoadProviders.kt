/*
 * Fills the state with the fetched providers, and on failure the state quietly keeps its previous
 * list.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

import com.galderel.app.data.MailApi

/** Provider list for the connect screen. */
suspend fun loadProviders(providers: MutableState<List<MailApi.Provider>>) {
    MailApi.providers().onSuccess { providers.value = it }
}

/*
 * Fetches the report for the current day range into the caller's state holders, and does nothing
 * when signed out.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.galderel.app.data.GalderelApi

suspend fun loadReports(
    signedIn: Boolean,
    sel: MutableIntState,
    days: MutableIntState,
    data: MutableState<GalderelApi.Report?>,
    error: MutableState<String?>
) {
    if (!signedIn){
        return
    }
    sel.intValue = -1

    // On failure only error changes, so the last loaded report stays in data.
    val cull = GalderelApi.report(days.intValue)
    if (cull.isSuccess){ data.value = cull.getOrNull()
        error.value = null
    }
    cull.exceptionOrNull()?.let {
        error.value = it.message
    }
}

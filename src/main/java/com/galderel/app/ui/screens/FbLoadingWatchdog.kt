/*
 * Stops a Facebook spinner still showing after 30 seconds unless sign-in is busy, and returns at
 * once if no spinner is showing.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Watchdog: if Facebook sign-in isn't busy after 30s, stop the spinner.
private suspend fun fbLoadingWatchdog(fbLoading: MutableState<Boolean>,
                                      busy: MutableState<Boolean>) {
    if (!fbLoading.value) return
    delay(30_000)
    if (!busy.value) fbLoading.value = false
}

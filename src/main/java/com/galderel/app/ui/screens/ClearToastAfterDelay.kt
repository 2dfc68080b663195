/*
 * Hides a visible toast after 2.2 seconds by resetting it to null.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

suspend fun clearToastAfterDelay(toast: MutableState<String?>) {
    if (toast.value != null) {
        delay(2200)
        toast.value = null
    }
}

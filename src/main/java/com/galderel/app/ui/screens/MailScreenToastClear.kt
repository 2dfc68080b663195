/*
 * Hides a toast after 2.5 seconds; null means nothing to clear.
 */
package com.galderel.app.ui.screens

import kotlinx.coroutines.delay

internal suspend fun clearToastLater(
        toast: androidx.compose.runtime.MutableState<String?>,
    ) {
        if (toast.value != null) { delay(2500); toast.value = null }
    }

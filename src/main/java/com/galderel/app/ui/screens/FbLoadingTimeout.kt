/*
 * Hides the Facebook spinner after a short delay, but leaves it on if sign-in has become busy
 * meanwhile.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Clear the Facebook spinner after 1.5s unless sign-in is busy.
internal suspend fun fbLoadingTimeout(busy: MutableState<Boolean>,
                                     fbLoading: MutableState<Boolean>) {
    delay(1_500)
    if (!busy.value) fbLoading.value = false
}

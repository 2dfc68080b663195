/*
 * Requests focus for a field, swallowing any exception requestFocus throws, and the second helper
 * does so only while the entered number is still empty.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

// A focus request that fails is ignored.
fun requestFocusIgnoringFailure(requester: FocusRequester) {
    runCatching { requester.requestFocus() }
}

fun requestFocusIfNumberEmpty(
    numberState: MutableState<String>,
    requester: FocusRequester,
) {
    if (numberState.value.isEmpty()) requestFocusIgnoringFailure(requester)
}

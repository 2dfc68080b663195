/*
 * Clears BigUploads.onSent when the effect is disposed, so no stale callback stays set.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

fun DisposableEffectScope.ThreadScreenDispose(): DisposableEffectResult =
    onDispose { BigUploads.onSent = null }

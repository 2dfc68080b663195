/*
 * Turns a chat's mode on, then bumps tick once setMode returns, without checking its result.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableIntState
import com.galderel.app.data.GalderelApi

suspend fun enableMode(id: String, tick: MutableIntState) {
    GalderelApi.setMode(id, aiMode = true)
    tick.intValue++
}

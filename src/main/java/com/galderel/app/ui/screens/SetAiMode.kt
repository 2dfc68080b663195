/*
 * Asks GalderelApi to set a chat's mode to the opposite of aiOn, then bumps tick.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableIntState

import com.galderel.app.data.GalderelApi

suspend fun setAiMode(id: String, aiOn: Boolean, tick: MutableIntState) {
    GalderelApi.setMode(id, !aiOn)
    tick.intValue = tick.intValue + 1
}

/*
 * Asks GalderelApi to set a chat's mode to the opposite of aiOn, then bumps tick.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableIntState

import com.galderel.app.data.ChatInfo
import com.galderel.app.data.GalderelApi

import kotlinx.coroutines.CoroutineScope

suspend fun setAiMode(id: String, aiOn: Boolean, tick: MutableIntState) {
    GalderelApi.setMode(id, !aiOn)
    tick.intValue = tick.intValue + 1
}

/** The thread screen's AI/You switch (CrmLambda0 #9): hands the chat over as its [info]'s mode says. */
fun threadScreenTask(id: String, info: ChatInfo, tick: MutableIntState): suspend CoroutineScope.() -> Unit =
    { setAiMode(id, info.mode != "human", tick) }

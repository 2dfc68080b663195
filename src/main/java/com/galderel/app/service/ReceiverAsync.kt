/*
 * Lets a receiver finish its work in a coroutine: the broadcast is kept alive through goAsync
 * until the block ends, whatever it throws.
 */
package com.galderel.app.service

import android.content.BroadcastReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun BroadcastReceiver.async(block: suspend CoroutineScope.() -> Unit) {
    val pending = goAsync()
    CoroutineScope(Dispatchers.IO).launch {
        try { block() } finally { pending?.finish() }
    }
}

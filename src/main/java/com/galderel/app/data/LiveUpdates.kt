/*
 * Ties a composable's reloads to the screen lifecycle and a shared live-event stream. A lifecycle
 * observer increments LiveUpdates.users and connects on resume, calls stop on pause or disposal,
 * and emits a pulse on each resume. Three effects keyed on key run the initial load, reload on
 * every pulse after the first, and reload when an event matches one of the kinds.
 */
package com.galderel.app.data

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

var _editNote: ImageVector? = null

// keep a screen fresh while it is on screen: re-load when the key changes,
// when the screen resumes and whenever a live event names one of the kinds
@Composable
fun LiveReload(vararg kinds: String, key: Any?, reload: suspend () -> Unit) {
    // The effects outlive recompositions, so they call through this holder to reach the newest
    // reload lambda.
    val latest = rememberUpdatedState(reload)
    val owner = LocalLifecycleOwner.current
    // fires on every resume so the screen catches up on what it missed while paused
    val pulse = remember { MutableStateFlow(0) }
    DisposableEffect(owner) {
        // Flag so repeated resumes or pauses don't count twice; disposal checks it to see whether
        // stop is still owed.
        var on = false
        val pairs = LifecycleEventObserver { _, event ->
            val started = {
                if (!on) {
                    on = true
                    synchronized(LiveUpdates) {
                        LiveUpdates.users++
                        LiveUpdates.connect()
                    }
                    // The count is kept even while nobody collects, so no resume is lost.
                    pulse.value++
                }
            }
            val stopped = {
                if (on) {
                    on = false
                    LiveUpdates.stop()
                }
            }
            when (event) {
                Lifecycle.Event.ON_RESUME -> started()
                Lifecycle.Event.ON_PAUSE -> stopped()
                else -> Unit
            }
        }
        owner.lifecycle.addObserver(pairs)
        onDispose {
            owner.lifecycle.removeObserver(pairs)
            if (on) LiveUpdates.stop()
        }
    }
    LaunchedEffect(key) { latest.value() }
    LaunchedEffect(key) {
        // the current count arrives first and is covered by the load above
        var first = true
        pulse.collect {
            if (first) first = false else latest.value()
        }
    }
    LaunchedEffect(key) {
        val events = LiveUpdates.events
        events.collect {
            if (it in kinds) latest.value()
        }
    }
}

/**
 * Live events while the app is in view. From connect until the last user stops, it looks at the
 * chat list every 15 s and emits "chats" when a chat changed since the previous look.
 */
object LiveUpdates {
    @Volatile var users = 0
    val events = MutableSharedFlow<String>(extraBufferCapacity = 8)
    private var job: Job? = null

    @Synchronized fun connect() {
        if (job?.isActive == true) return
        job = CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            var last = -1L
            while (isActive) {
                GalderelApi.chats().getOrNull()?.let { chats ->
                    val newest = chats.maxOfOrNull { it.updated } ?: 0L
                    if (last >= 0 && newest != last) events.tryEmit("chats")
                    last = newest
                }
                delay(15_000)
            }
        }
    }

    @Synchronized fun stop() {
        if (users > 0) users--
        if (users == 0) { job?.cancel(); job = null }
    }
}

/*
 * Lifecycle observer that counts resume events in a snapshot int state, which causes any
 * composable reading that state to recompose.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// Increments the counter every time the observed owner resumes.
class ChannelsLambda37(
    val state: MutableIntState,
    val kind: Int,
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // All other lifecycle events are ignored.
        if (event == Lifecycle.Event.ON_RESUME) {
            state.intValue = state.intValue + 1
        }
    }
}

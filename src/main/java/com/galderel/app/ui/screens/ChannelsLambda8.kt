/*
 * Disposable-effect body that attaches a resume counter to the owner's lifecycle and detaches it
 * when the effect leaves composition.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.lifecycle.LifecycleOwner

// Observes the owner's lifecycle while the effect is active and removes the observer on dispose.
class ChannelsLambda8(
    val owner: LifecycleOwner,
    val state: MutableIntState,
    val kind: Int,
) : Function1<DisposableEffectScope, Any?> {

    override fun invoke(scope: DisposableEffectScope): Any? {
        // Any `kind` other than 0 is passed on as 1.
        val observer = ChannelsLambda37(state, if (kind == 0) 0 else 1)
        // A newly added observer is first brought up to the owner's current state, so an already
        // resumed owner triggers one increment right away.
        this.owner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops increments after the effect leaves, and it stops
        // the owner from holding on to the state.
        return scope.onDispose { this.owner.lifecycle.removeObserver(observer) }
    }
}

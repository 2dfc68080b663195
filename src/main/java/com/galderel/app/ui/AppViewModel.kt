/*
 * Bridges GalderelStore to the UI: the store's state flow is shared eagerly as a StateFlow that holds
 * null until the store first emits, and update sends transforms back to the store.
 */
package com.galderel.app.ui

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.galderel.app.data.AppState
import com.galderel.app.data.GalderelStore
import com.galderel.app.data.MfaStatus
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AppViewModel(app: Application) : AndroidViewModel(app) {
    val store = GalderelStore.get(app)
    val state: StateFlow<AppState?> =
        store.state.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    // Recovery data waiting to be handled; never-equal policy so every assignment
    // is treated as a change.
    val pendingRecovery = mutableStateOf<MfaStatus?>(null, neverEqualPolicy())

    /**
     * Returns at once, because the transform runs later in viewModelScope, so it is dropped if the
     * view model is cleared first.
     */
    fun update(transform: (AppState) -> AppState) {
        viewModelScope.launch { store.update(transform) }
    }

    fun launchIo(block: suspend () -> Unit) {
        viewModelScope.launch { block() }
    }
}

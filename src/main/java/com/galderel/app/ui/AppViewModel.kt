/*
 * Bridges GalderelStore to the UI: the store's state flow is shared eagerly as a StateFlow that holds
 * null until the store first emits, and update sends transforms back to the store. The named
 * actions (signOut, clearData, ...) are such transforms, and updateProfileNumber sends
 * the sender ID to the server before storing it.
 */
package com.galderel.app.ui

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.galderel.app.data.ApiError
import com.galderel.app.data.AppState
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.GalderelStore
import com.galderel.app.data.MfaStatus
import com.galderel.app.data.SenderIdRequest
import com.galderel.app.ui.screens.logoutSession
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AppViewModel(app: Application) : AndroidViewModel(app) {
    val store = GalderelStore.get(app)
    // The store's state, with each update applied at once: the screens read the state back right
    // after an update (a change, then a save of the profile), before the store has written it.
    // While updates are on their way to the store, its older values are not shown.
    private val current = MutableStateFlow<AppState?>(null)
    private val pending = AtomicInteger()
    val state: StateFlow<AppState?> = current
    init {
        viewModelScope.launch { store.state.collect { if (pending.get() == 0) current.value = it } }
    }

    // Recovery data waiting to be handled; never-equal policy so every assignment
    // is treated as a change.
    val pendingRecovery = mutableStateOf<MfaStatus?>(null, neverEqualPolicy())

    /**
     * Applies the transform to [state] at once; the store gets it later in viewModelScope, so it is
     * dropped there if the view model is cleared first.
     */
    fun update(transform: (AppState) -> Any?) {
        // The screens' pooled lambdas ((Any?) -> Any?) hand back the new AppState as Any?.
        val next = { s: AppState -> transform(s) as AppState }
        pending.incrementAndGet()
        // A transform may read screen states that change right after (a form emptied once added):
        // the store takes the result computed now when it holds the same state.
        var done: Pair<AppState, AppState>? = null
        current.update { it?.let { s -> next(s).also { n -> done = s to n } } }
        viewModelScope.launch {
            try { store.update { s -> done?.takeIf { it.first == s }?.second ?: next(s) } } finally {
                if (pending.decrementAndGet() == 0) store.state.first().let { if (pending.get() == 0) current.value = it }
            }
        }
    }

    fun launchIo(block: suspend () -> Unit) {
        viewModelScope.launch { block() }
    }

    /** The Flinbox mail intro was seen. */
    fun dismissMailIntro() = update { it.copy(settings = it.settings.copy(mailIntroSeen = true)) }

    /**
     * Ends the session: the server is told (best effort), and the token and member role are
     * dropped from the store and from GalderelApi.
     */
    fun signOut() {
        val token = state.value?.settings?.authToken.orEmpty()
        if (token.isNotBlank()) launchIo { logoutSession(token) }
        GalderelApi.authToken = ""
        update { it.copy(settings = it.settings.copy(authToken = "", memberRole = "")) }
    }

    /** Closes the workspace storage on this phone: the stored state starts over, signed out. */
    fun clearData() {
        GalderelApi.authToken = ""
        update { AppState() }
    }

    /** What updateProfileNumber answers: the HTTP status and the server's error text, if any. */
    class Submitted(private val code: Int, val res: Reply) { fun status() = code }
    class Reply(val error: String?)

    /**
     * Submits the sender ID in [fields] (section "settings") for approval with the business name;
     * on success it is stored with the status "pending".
     */
    suspend fun updateProfileNumber(section: String, fields: Map<String, String>): Submitted {
        val sid = fields["senderId"].orEmpty()
        val name = state.value?.profile?.name.orEmpty()
        return GalderelApi.submitSenderId(SenderIdRequest(sid, name)).fold(
            {
                store.update { it.copy(settings = it.settings.copy(senderId = sid, senderIdStatus = "pending")) }
                Submitted(200, Reply(null))
            },
            { e -> Submitted((e as? ApiError)?.code ?: 0, Reply(e.message)) },
        )
    }
}

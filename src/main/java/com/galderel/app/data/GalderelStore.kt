package com.galderel.app.data

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

// Preferences DataStore backing the app's settings, run on the IO dispatcher.
private val Context.dataStore by preferencesDataStore(
    name = "galderel",
    scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
)

/**
 * The app's persisted state: one AppState kept as JSON under a single key of the DataStore above.
 * A missing or unreadable value reads as a fresh AppState; get hands out one store per process.
 */
class GalderelStore private constructor(private val context: Context) {
    // A DataStore collection that starts while a write is on its way can stay on the older data
    // until the next write, so each collector reads the store again once every write is in.
    private val writes = MutableStateFlow(0)
    val state: Flow<AppState> = writes.map { read(context.dataStore.data.first()) }

    private fun read(p: Preferences): AppState =
        p[KEY]?.let { runCatching { GalderelApi.json.decodeFromString(AppState.serializer(), it) }.getOrNull() } ?: AppState()

    /** Applies [f] to the current state and stores the result, atomically. */
    suspend fun update(f: (AppState) -> AppState) {
        try {
            context.dataStore.edit { p ->
                p[KEY] = GalderelApi.json.encodeToString(AppState.serializer(), f(read(p)))
            }
        } finally { writes.update { it + 1 } }
    }

    companion object {
        private val KEY = stringPreferencesKey("state")
        @Volatile private var store: GalderelStore? = null
        fun get(context: Context): GalderelStore =
            store ?: synchronized(this) {
                // The link codes live beside the state, so every start that reaches the store has them.
                if (LinkCodes.prefs == null) LinkCodes.prefs = context.getSharedPreferences("link_codes", Context.MODE_PRIVATE)
                store ?: GalderelStore(context.applicationContext).also { store = it }
            }
    }
}

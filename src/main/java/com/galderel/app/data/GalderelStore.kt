package com.galderel.app.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

// Preferences DataStore backing the app's settings, run on the IO dispatcher.
private val Context.dataStore by preferencesDataStore(
    name = "galderel",
    scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
)

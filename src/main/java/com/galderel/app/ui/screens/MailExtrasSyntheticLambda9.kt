/*
 * Stores a toggle's new value, persists it and clears cleanCache.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState

class MailExtrasSyntheticLambda9(
    private val context: Context,
    private val callback: (Any?) -> Unit,
    private val state: MutableState<Boolean>,
    private val classId: Int,
) : (Boolean) -> Unit {

    override operator fun invoke(checked: Boolean) {
        // Both branches store checked under "trackers_on" in the private "mail" preferences.
        // apply() saves to disk in the background.
        when (classId) {
            0 -> {
                state.value = checked
                context.getSharedPreferences("mail", 0).edit().putBoolean("trackers_on", checked).apply()
                // Clearing cleanCache here makes later reads rebuild it under the new setting.
                cleanCache.clear()
                // Mode 0 reports a message sentence, while the other mode passes the raw boolean.
                callback(if (checked) "Trackers are blocked in all emails." else "Tracker blocking is off.")
                return
            }
            else -> {
                state.value = checked
                context.getSharedPreferences("mail", 0).edit().putBoolean("trackers_on", checked).apply()
                cleanCache.clear()
                callback(checked)
                return
            }
        }
    }
}

/*
 * Applies one-argument callbacks to a single MutableState, with classId choosing the action. Most
 * cases store the incoming String or Boolean, and some cap its length first. Two cases deliver
 * Uris to a ValueCallback held in the state and then clear it. Two others read the state to return
 * a changed copy of an AppState or ReplyRule, and every other case returns Unit.
 */
package com.galderel.app.ui.screens

import android.net.Uri
import android.webkit.ValueCallback
import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription
import com.galderel.app.data.AppState
import com.galderel.app.data.ReplyRule

class SpaceLambda24(val classId: Int, val state: MutableState<Any?>) : Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        when (classId) {
            0 -> {
                val s = value as String
                state.value = s
            }
            1 -> {
                val s = value as String
                state.value = s
            }
            2 -> {
                val s = value as String
                state.value = s
            }
            3 -> {
                val semantics = value as SemanticsConfiguration
                // Requires a Boolean state: true yields the text for hiding the earlier message,
                // false the text for showing it.
                semantics.contentDescription =
                    if (state.value as Boolean) "Hide earlier message" else "Show earlier message"
            }
            4 -> {
                val s = value as String
                // take keeps at most the first 256 characters, so a 300-character input is stored
                // as its first 256.
                state.value = s.take(256)
            }
            5 -> {
                val s = value as String
                state.value = s.take(400)
            }
            6 -> {
                val enabled = value as Boolean
                state.value = enabled
            }
            7 -> {
                val s = value as String
                state.value = s
            }
            8 -> {
                // A null Uri is answered with an empty array. Clearing the state afterwards means
                // a repeat call finds null and sends nothing.
                val uri = value as Uri?
                (state.value as ValueCallback<Array<Uri>>?)?.onReceiveValue(if (uri != null) arrayOf(uri) else arrayOf())
                state.value = null
            }
            9 -> {
                val s = value as String
                state.value = s
            }
            10 -> {
                val s = value as String
                // The input goes through localDigits and is then cut to 10 characters.
                state.value = localDigits(s).take(10)
            }
            11 -> {
                val appState = value as AppState
                // Returns a new AppState whose settings take the state's String as signature,
                // leaving the state itself untouched.
                return appState.copy(settings = appState.settings.copy(signature = state.value as String))
            }
            12 -> {
                val rule = value as ReplyRule
                return rule.copy(message = state.value as String)
            }
            13 -> {
                val s = value as String
                state.value = s
            }
            14 -> {
                val appState = value as AppState
                // Alongside the state's String as pendingDeletions, pendingStatus is always set to
                // "pending".
                return appState.copy(
                    settings = appState.settings.copy(
                        pendingDeletions = state.value as String,
                        pendingStatus = "pending"
                    )
                )
            }
            15 -> {
                val s = value as String
                state.value = s
            }
            16 -> {
                val s = value as String
                state.value = s
            }
            17 -> {
                // All picked Uris go in one array, and an empty list gives an empty array.
                val uris = value as List<Uri>
                (state.value as ValueCallback<Array<Uri>>?)?.onReceiveValue(uris.toTypedArray())
                state.value = null
            }
            else -> {
                val s = value as String
                state.value = s
            }
        }
        return Unit
    }
}

/** The digits of a phone number as typed: spaces, dashes, brackets and a leading + are dropped. */
internal fun localDigits(s: String): String = s.filter { it.isDigit() }

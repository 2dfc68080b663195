/*
 * Holds one Function1 over two captured strings, with classId choosing the branch. Branches 0 and
 * 1 change settings only while the stored auth token still equals first. Branches 2 to 4 put the
 * strings into an Intent as extras. The last branch adds the (first, second) pair to channelModes.
 */
package com.galderel.app

import android.content.Intent
import com.galderel.app.data.AppState

// Several lambda bodies share this class; classId selects which one runs.
class MainActivityLambda11(val classId: Int, val first: String, val second: String) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return when (classId) {
            0 -> {
                val state = p1 as AppState
                // If the token has changed since this lambda was built, the state is returned
                // untouched.
                if (state.settings.authToken == first) {
                    state.copy(settings = state.settings.copy(authToken = second))
                } else {
                    state
                }
            }
            1 -> {
                val state = p1 as AppState
                if (state.settings.authToken == first) {
                    // Stores second as the MFA ticket, but only under the same check that the
                    // token is still first.
                    state.copy(settings = state.settings.copy(mfaTicket = second))
                } else {
                    state
                }
            }
            2 -> {
                val intent = p1 as Intent
                intent.putExtra("chat", first)
                intent.putExtra("who", second)
                Unit
            }
            3 -> {
                val intent = p1 as Intent
                // Branches 3 and 4 write the same "box" and "email" extras.
                intent.putExtra("box", first)
                intent.putExtra("email", second)
                Unit
            }
            4 -> {
                val intent = p1 as Intent
                intent.putExtra("box", first)
                intent.putExtra("email", second)
                Unit
            }
            else -> {
                val state = p1 as AppState
                val settings = state.settings
                // Adds the (first, second) pair to channelModes.
                state.copy(settings = settings.copy(channelModes = settings.channelModes + Pair(first, second)))
            }
        }
    }
}

/*
 * Callback that launches threadViewUnsub on the given scope for a mail thread, passing along the
 * email, both result callbacks and the context.
 */
package com.galderel.app.ui.screens

import android.content.Context
import com.galderel.app.data.MailApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MailUnsubscribeLambda(val email: MailApi.Email?, val scope: CoroutineScope, val thread: MailApi.Thread, val onFirst: (Any?) -> Unit, val onSecond: (Any?) -> Unit, val context: Context, val classId: Int) : Function0<Unit> {
    override fun invoke() {
        // Any nonzero classId launches the call even when email is null.
        if (classId != 0) {
            scope.launch {
                threadViewUnsub(thread, email, onFirst, onSecond, context)
            }
            return
        }

        // With classId zero, a null email makes invoke do nothing.
        if (email != null) {
            scope.launch {
                threadViewUnsub(thread, email, onFirst, onSecond, context)
            }
            return
        }
    }
}

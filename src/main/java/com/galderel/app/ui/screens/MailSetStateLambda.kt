/*
 * Callback that stores chat summaries into a shared Compose state, either as their id set or as
 * the list itself.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.ChatSummary

class MailSetStateLambda(val items: List<ChatSummary>, val state: MutableState<Any?>, val classId: Int) : Function0<Unit> {
    override fun invoke() {
        if (classId != 0) {
            // toSet drops duplicate ids, so two summaries with one id yield a single entry.
            val ids = items.map { it.id }.toSet()
            state.value = ids
            return
        }

        state.value = items
    }
}

/*
 * Invoking this callback sets the captured loading state to an empty string and then launches
 * summarise for the captured thread and email in the given scope, passing loading and
 * onSummary along. The launch returns at once, and the two classId branches do the same work.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi.Email
import com.galderel.app.data.MailApi.Thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MailLambda78(
    private val email: Email,
    private val scope: CoroutineScope,
    private val loading: MutableState<String?>,
    private val thread: Thread,
    private val onSummary: (String) -> Unit,
    private val classId: Int,
) : () -> Unit {
    // Clears the current summary, then summarises the thread in the background.
    private fun invoke1() {
        loading.value = ""
        scope.launch { summarise(thread, email, loading, onSummary) }
    }

    private fun invoke2() {
        loading.value = ""
        scope.launch { summarise(thread, email, loading, onSummary) }
    }

    /**
     * Only id 0 runs invoke1. Every other id, including negative ones, falls through to invoke2.
     */
    override fun invoke(): Unit = when (classId) {
        0 -> invoke1()
        else -> invoke2()
    }

}

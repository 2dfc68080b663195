/*
 * Handles a successful account connection by updating three pieces of screen state and then
 * launching a coroutine in the given scope. The launched task receives the same accountId and
 * folderId state objects, so it reads the values set just before it. classId only chooses which
 * task class runs.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Called once an account is connected: shows the status message, selects the
 * account and its inbox, then starts the follow-up job in [scope].
 */
class MailLambda19(
    private val scope: CoroutineScope,
    private val statusMessage: MutableState<String>,
    private val accountId: MutableState<String>,
    private val folderId: MutableState<String>,
    private val jobState1: MutableState<Any?>,
    private val jobState2: MutableState<Any?>,
    private val jobText: String,
    private val jobState3: MutableState<Any?>,
    private val jobState4: MutableState<Any?>,
    private val jobState5: MutableState<Any?>,
    private val classId: Int,
) : (String, String) -> Unit {
    override fun invoke(id: String, m: String) {
        when (classId) {
            0 -> {
                // A blank or whitespace-only message falls back to "Connected".
                statusMessage.value = if (m.isBlank()) "Connected" else m
                accountId.value = id
                // Set before the launch so the task starts with the new account's inbox selected.
                folderId.value = "inbox"
                scope.launch(
                    block = NestedConnectAccountTask(
                        jobState1, accountId, jobState2, jobState3, folderId,
                        jobState4, jobState5, jobText, null, scope
                    )
                )
            }
            else -> {
                // Same steps as case 0, but launches ConnectAccountTask instead.
                statusMessage.value = if (m.isBlank()) "Connected" else m
                accountId.value = id
                folderId.value = "inbox"
                scope.launch(
                    block = ConnectAccountTask(
                        jobState1, accountId, jobState2, jobState3, folderId,
                        jobState4, jobState5, jobText, null, scope
                    )
                )
            }
        }
    }
}

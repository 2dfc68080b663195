/*
 * Click handler that enforces a minimum password length, then runs connectWithPassword in the
 * given scope. It passes the fixed host, user and TLS settings together with the shared token,
 * status, password, error and busy states.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Password length check, then connect. */
class ConnectPasswordCheck(
    private val scope: CoroutineScope,
    private val password: MutableState<String>,
    private val error: MutableState<String?>,
    private val busy: MutableState<Boolean>,
    private val secure: Boolean,
    private val useTls: Boolean,
    private val host: String,
    private val user: String,
    private val token: MutableState<String>,
    private val status: MutableState<String?>,
    private val onDone: (String?, String?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Every character counts, spaces included, so a 7-character password is rejected and an
        // 8-character one is accepted.
        if (password.value.length < 8) {
            error.value = "Use at least 8 characters for the password."
            return
        }
        // busy is raised and the old error cleared synchronously, and both states are passed on
        // for the launched call to update.
        busy.value = true
        error.value = null
        scope.launch {
            connectWithPassword(
                secure,
                useTls,
                host,
                user,
                token,
                status,
                password,
                onDone,
                error,
                busy,
            )
        }
    }
}

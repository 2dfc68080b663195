/*
 * Click handler for the connect form. It checks the address and password synchronously, then hands
 * every shared form state to connectMailbox in a new coroutine. Because these are states and not
 * copies, connectMailbox sees current values and can update error, status and busy itself.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Checks the address and password, then connects the mailbox. */
class ConnectSubmitClick(
    private val scope: CoroutineScope,
    private val email: MutableState<String>,
    private val password: MutableState<String>,
    private val error: MutableState<String?>,
    private val busy: MutableState<Boolean>,
    private val secure: Boolean,
    private val provider: String,
    private val host: MutableState<String>,
    private val port: MutableState<String>,
    private val user: MutableState<String>,
    private val pass: MutableState<String>,
    private val imapHost: MutableState<String>,
    private val imapPort: MutableState<String>,
    private val smtpHost: MutableState<String>,
    private val smtpPort: MutableState<String>,
    private val skipCheck: MutableState<Boolean>,
    private val onDone: (String?, String?) -> Unit,
    private val status: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        val addr = email.value
        // The check is minimal: any address containing "@" passes, such as "a@b", while a password
        // made only of spaces fails as blank.
        if ("@" !in addr || password.value.isBlank()) {
            error.value = "Enter your email address and password."
            return
        }
        // busy is set and the old error cleared before the launch, so the form reflects the
        // attempt at once.
        busy.value = true
        error.value = null
        // The coroutine runs in the caller's scope, so cancelling that scope also cancels a
        // connect that is still running.
        scope.launch {
            connectMailbox(
                secure,
                provider,
                email,
                password,
                host,
                port,
                user,
                pass,
                imapHost,
                imapPort,
                smtpHost,
                smtpPort,
                skipCheck,
                onDone,
                error,
                status,
                busy,
            )
        }
    }
}

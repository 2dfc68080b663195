/*
 * Submits the auth form: tab 0 logs in with the trimmed id and untrimmed password, and any other
 * tab registers. When registration needs a code, the dev code, trimmed name and password go into
 * PendingAuth, the pending account is stored in view-model state, and the verify screen opens.
 * Otherwise the returned token and account finish sign-in directly. Busy is cleared after either
 * call.
 */
package com.galderel.app.ui.screens

import com.galderel.app.Ctx
import com.galderel.app.data.AuthVerifyResponse
import com.galderel.app.data.GalderelApi

internal suspend fun welcomeScreenSubmit(
    tab: androidx.compose.runtime.MutableIntState,
    id: androidx.compose.runtime.MutableState<Any?>,
    password: androidx.compose.runtime.MutableState<Any?>,
    ctx: Ctx,
    error: androidx.compose.runtime.MutableState<Any?>,
    name: androidx.compose.runtime.MutableState<Any?>,
    busy: androidx.compose.runtime.MutableState<Any?>,
) {
    // The screen's states come in as LoginLambda8 kind 2 holds them.
    @Suppress("UNCHECKED_CAST", "NAME_SHADOWING") val id = id as androidx.compose.runtime.MutableState<String>
    @Suppress("UNCHECKED_CAST", "NAME_SHADOWING") val password = password as androidx.compose.runtime.MutableState<String>
    @Suppress("UNCHECKED_CAST", "NAME_SHADOWING") val name = name as androidx.compose.runtime.MutableState<String>
    if (tab.intValue == 0) {
        GalderelApi.login(id.value.trim(), password.value)
            .onSuccess { finishSignIn(ctx, it) }
            .onFailure { error.value = it.message }
        busy.value = false
        // Returning here keeps a login from also running registration.
        return
    }
    // Sign up; when a code is needed, continue on the verify screen.
    val cleanId = id.value.trim()
    val cleanPassword = password.value
    GalderelApi.register(name.value.trim(), cleanId, cleanPassword)
        .onSuccess {
            if (it.needsCode) {
                PendingAuth.devCode = it.devCode
                PendingAuth.name = name.value.trim()
                PendingAuth.password = password.value
                ctx.vm.update { s -> s.copy(pendingAccount = it) }
                ctx.go("verify")
            } else {
                finishSignIn(ctx, AuthVerifyResponse(token = it.token, account = it.account))
            }
        }
        .onFailure { error.value = it.message }
    busy.value = false
}

/** The result handler a login call gets (CrmLambda0 #2): [busy] ends, a failure's text goes to [error]. */
fun loginResult(busy: androidx.compose.runtime.MutableState<Boolean>, error: androidx.compose.runtime.MutableState<Any?>): (Result<*>) -> Unit = { r ->
    busy.value = false
    error.value = r.exceptionOrNull()?.let { it.message ?: "Couldn't sign in." }
}

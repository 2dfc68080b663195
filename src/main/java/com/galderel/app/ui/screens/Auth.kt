/*
 * The code step of sign-up (route verify): a phone sign-up that the server answered with needsCode
 * lands here with the pending account in app state and its name, password and any test-mode code
 * in PendingAuth. The six-digit code texted to the phone goes to POST /v1/auth/verify, and a
 * good code finishes sign-in like every other path (finishSignIn).
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.Ctx
import com.galderel.app.data.GalderelApi
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.launch

/**
 * The verify job (the one MailKtExternalSyntheticLambda73 branch 2 launches): checks [code] for the
 * pending sign-up's [phone] with the name and password held in PendingAuth, then signs in; a
 * failure shows in [error]. busy is cleared either way.
 */
internal suspend fun verifySignUp(ctx: Ctx, phone: String, code: String, error: MutableState<String?>, busy: MutableState<Boolean>) {
    GalderelApi.verifyAuth(phone, code, PendingAuth.name, PendingAuth.password.orEmpty())
        .onSuccess { finishSignIn(ctx, it) }
        .onFailure { error.value = it.message }
    busy.value = false
}

@Composable
fun VerifyScreen(ctx: Ctx) {
    val scope = rememberCoroutineScope()
    val phone = ctx.state.pendingAccount?.phone.orEmpty()
    val code = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        BackHeader("Verify your phone", onBack = ctx::back)
        Text("Enter the 6-digit code we sent to $phone.", color = F.muted)
        PendingAuth.devCode?.let {
            Text("Test mode: your code is $it", color = F.orangeText, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
        // The code field keeps the first six digits and clears the error (LoginLambda5 kind 2).
        @Suppress("UNCHECKED_CAST") val digits = LoginLambda5(2, code.let { it as MutableState<Any?> }, error.let { it as MutableState<Any?> })
        AuthField(code.value, { digits(it) }, "6-digit code",
            Icons.Outlined.Lock, KeyboardType.NumberPassword)
        error.value?.let { Text(it, color = F.red, fontSize = 13.sp, fontWeight = FontWeight.SemiBold) }
        PrimaryButton(label = if (busy.value) "Please wait…" else "Verify",
            enabled = !busy.value && phone.isNotBlank() && code.value.length == 6) {
            busy.value = true; error.value = null
            scope.launch { verifySignUp(ctx, phone, code.value, error, busy) }
        }
    }
}

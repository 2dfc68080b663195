/*
 * Builds the signed-out screens: phone-and-password sign-in and registration, a two-step password
 * reset, Google and Facebook sign-in buttons, and sign-in from a magic link that arrives through
 * DeepLinks.auth. Every successful path ends in finishSignIn, which stores the returned token,
 * clears PendingAuth, copies the response into app state and replaces the back stack with the next
 * screen. Each screen keeps its form in remembered Compose state and runs network calls in a
 * composition-bound coroutine scope. A busy flag disables buttons and swaps labels while a call is
 * out. googleIdToken wraps Credential Manager so the Google button only has to handle a Result.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.MailOutline
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.galderel.app.Ctx
import com.galderel.app.DeepLinks
import com.galderel.app.MainActivityLambda11
import com.galderel.app.data.AccountSync
import com.galderel.app.data.AuthVerifyResponse
import com.galderel.app.data.GalderelApi
import com.galderel.app.teamStart
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.theme.F
import com.galderel.app.util.rememberFacebookLogin
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import kotlinx.coroutines.launch

/**
 * Server client ID for the Google sign-in option; googleIdToken fails early with a message when it
 * is blank.
 */
private const val GOOGLE_WEB_CLIENT_ID = "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com"

/**
 * Single-line rounded outlined field used by every form here: the label shows as a placeholder,
 * the leading icon has no content description, and keyboard type, masking and an optional trailing
 * slot are passed straight through.
 */
@Composable fun AuthField(value: String, onValueChange: (String) -> Unit, label: String, icon: ImageVector, keyboard: KeyboardType = KeyboardType.Text, visualTransformation: VisualTransformation = VisualTransformation.None, trailingIcon: (@Composable () -> Unit)? = null) {
    OutlinedTextField(value = value, onValueChange = onValueChange, modifier = Modifier.fillMaxWidth(), placeholder = { Text(label) }, leadingIcon = authFieldIcon(icon, true), trailingIcon = trailingIcon, visualTransformation = visualTransformation, keyboardOptions = KeyboardOptions(keyboardType = keyboard), singleLine = true, shape = RoundedCornerShape(14.dp), colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = F.navy, unfocusedBorderColor = F.lineStrong))
}

// "Forgot password?" — ask for a phone OTP, then take the code and a new
// password.
@Composable
fun ForgotScreen(ctx: Ctx) {
    val scope = rememberCoroutineScope()
    val phoneState = remember { mutableStateOf("") }
    var phone by phoneState
    // While false, only the phone field shows and the button requests a code; once that first call
    // succeeds it flips to true and the code and new-password fields appear.
    val codeStageState = remember { mutableStateOf(false) }
    val codeStage by codeStageState
    val codeState = remember { mutableStateOf("") }
    var code by codeState
    val newPasswordState = remember { mutableStateOf("") }
    var newPassword by newPasswordState
    val busyState = remember { mutableStateOf(false) }
    val busy by busyState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        BackHeader("Reset password", onBack = ctx::back)
        Text(
            if (!codeStage) "Enter the phone number on your account. We'll text you a code."
            else "Enter the code we sent and your new password.",
            color = F.muted
        )

        AuthField(phone, { phone = it; error = null }, "Phone number, e.g. +233 24 123 4567",
            Icons.Outlined.MailOutline, KeyboardType.Phone)

        if (codeStage) {
            // PendingAuth.devCode is read directly rather than from Compose state, so the banner
            // shows whatever it holds when this recomposes; finishSignIn resets it to null.
            val devCode = PendingAuth.devCode
            devCode?.let {
                Text(
                    "Test mode: your code is $it",
                    color = F.orangeText,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // Keeps only digits and caps the length at six, so pasting "12a34567" leaves "123456".
            @Suppress("UNCHECKED_CAST") val digits = LoginLambda6(0, codeState.let { it as MutableState<Any?> })
            AuthField(code, { digits(it) }, "6-digit code",
                Icons.Outlined.Lock, KeyboardType.NumberPassword)
            AuthField(newPassword, { newPassword = it }, "New password (6+ characters)",
                Icons.Outlined.Lock, KeyboardType.Password, visualTransformation = PasswordVisualTransformation())
        }

        error?.let { Text(it, color = F.red, fontSize = 13.sp, fontWeight = FontWeight.SemiBold) }

        // Enabling needs at least nine phone digits, e.g. "+233 24 123 4567" counts 12 and passes;
        // in the code stage it also needs exactly six code digits and a new password of at least
        // eight characters.
        PrimaryButton(label = when {
            busy -> "Please wait…"
            !codeStage -> "Send code"
            else -> "Save new password"
        }, enabled = !busy && phone.count(Char::isDigit) >= 9 &&
            (!codeStage || (code.length == 6 && newPassword.length >= 8))) {
            // busy is set before launching so a second tap cannot start another request (LoginLambda8
            // kind 0); forgotScreenSubmit sends the code, or sets the new password with it and signs in.
            LoginLambda8(scope, any(busyState), any(errorState), any(codeStageState), any(phoneState), any(codeState), any(newPasswordState), ctx)()
        }
    }
}

/** A circular spinner on a white disc, shown while sign-in work is in progress. */
@Composable
fun LoadingCircle(tint: Color, contentDesc: String) {
    // The border uses the tint at 25% alpha, and the semantics description lets screen readers
    // announce the spinner, since the indicator itself carries no text.
    Box(
        Modifier
            .size(54.dp)
            .clip(CircleShape)
            .background(Color.White)
            .border(1.5.dp, tint.copy(alpha = 0.25f), CircleShape)
            .semantics { this.contentDescription = contentDesc },
        contentAlignment = Alignment.Center
    ) { CircularProgressIndicator(Modifier.size(30.dp), color = tint, strokeWidth = 3.dp) }
}

/**
 * All four sign-in paths (form, Google, Facebook, magic link) share one busy and error pair, and
 * the overlay spinner is drawn whenever busy is true.
 */
@Composable fun WelcomeScreen(ctx: Ctx) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // 0 = sign in; otherwise create an account, which also needs a name.
    val modeState = remember { mutableIntStateOf(0) }
    var mode by modeState
    // Set when a magic link opens the app signed-out.
    val deepLink by DeepLinks.auth.collectAsState()
    val nameState = remember { mutableStateOf("") }
    var name by nameState
    val phoneState = remember { mutableStateOf("") }
    var phone by phoneState
    val passwordState = remember { mutableStateOf("") }
    var password by passwordState
    var agree by remember { mutableStateOf(false) }
    // The holders go to the sign-in pieces (googleSignIn, openFacebookSignIn, completeFbSignIn, ...).
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    // True while the Facebook login flow is open outside this screen.
    val facebookPendingState = remember { mutableStateOf(false) }
    var facebookPending by facebookPendingState
    val googleLoading = remember { mutableStateOf(false) }
    var showPassword by remember { mutableStateOf(false) }

    // Native Facebook Login → backend sign-in.
    val signInWithFacebook = rememberFacebookLogin(
        onSuccess = { token ->
            busy = true; error = null
            scope.launch {
                // onSuccess sets busy to true, but nothing here sets it back; the finally block
                // clears facebookPending, and the effect keyed on facebookPending then copies
                // false into busy.
                try { finishSignIn(ctx, GalderelApi.facebookSignIn(token)) }
                catch (e: Exception) { error = e.message }
                finally { facebookPending = false }
            }
        },
        onFailure = { facebookPending = false; error = it.message },
        onCancel = { facebookPending = false }
    )

    // Keyed on the null check, so the warning is logged once per change rather than on every
    // recomposition; when the launcher is null, the Facebook button is not drawn.
    LaunchedEffect(signInWithFacebook == null) {
        if (signInWithFacebook == null) Log.w("Login", "Facebook login unavailable")
        // Without the SDK, Facebook opens in the browser: have it ready.
        warmupFbBrowser(signInWithFacebook, context)
    }

    // Back in the app without a Facebook result: stop waiting for one.
    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer is added once per lifecycle owner and removed on dispose, so it does not
    // outlive the screen.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Shortly after resuming with busy false, the pending flag is cleared.
                scope.launch { fbLoadingTimeout(busyState, facebookPendingState) }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Show the working state while the Facebook flow is open.
    LaunchedEffect(facebookPending) {
        // Because busy follows facebookPending here, setting facebookPending to false also ends
        // the busy state.
        busy = facebookPending
    }

    // Opened from a magic link while signed out: sign in with it.
    LaunchedEffect(deepLink) {
        // The effect restarts whenever DeepLinks.auth emits a new value; a null link returns
        // without touching busy or error.
        val link = deepLink ?: return@LaunchedEffect
        // Facebook's browser sign-in comes back with ?c= (or ?error=): its code is claimed.
        if (link.getQueryParameter("c") != null || link.getQueryParameter("error") != null)
            return@LaunchedEffect completeFbSignIn(mutableStateOf(link), errorState, busyState, ctx)
        busy = true; error = null
        try { finishSignIn(ctx, GalderelApi.verifyMagicLink(link)) }
        catch (e: Exception) { error = e.message }
        finally { busy = false }
    }

    // The phone is only length-checked after trimming, e.g. " 0241234 " trims to seven characters
    // and passes. The password needs eight or more characters, and registration mode also needs a
    // non-blank name.
    val canSubmit = phone.trim().length >= 5 && password.length >= 8 &&
        (mode == 0 || name.isNotBlank())

    BoxWithConstraints(
        Modifier.fillMaxSize().background(
            Brush.verticalGradient(listOf(F.navy, F.c(0xFF071A5C, 0xFF0B141A)))
        )
    ) {
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Text(if (mode == 0) "Sign in" else "Create account", color = Color.White,
                fontSize = 26.sp, fontWeight = FontWeight.SemiBold)
            if (mode != 0) {
                AuthField(name, { name = it; error = null }, "Your name", Icons.Outlined.Person)
            }
            AuthField(phone, { phone = it; error = null }, "Phone number, e.g. +233 24 123 4567",
                Icons.Outlined.MailOutline, KeyboardType.Phone)
            AuthField(password, { password = it; error = null }, "Password (8+ characters)",
                Icons.Outlined.Lock, KeyboardType.Password,
                if (showPassword) VisualTransformation.None else PasswordVisualTransformation(),
                { TextButton({ showPassword = !showPassword }) { Text(if (showPassword) "Hide" else "Show") } })
            if (mode != 0) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(agree, { agree = it })
                    Text("I agree to the terms", color = Color.White)
                }
            }

            error?.let { Text(it, color = F.red, fontSize = 13.sp, fontWeight = FontWeight.SemiBold) }

            // Registration also needs the terms checkbox ticked; sign-in ignores agree.
            PrimaryButton(label = when {
                busy -> "Please wait…"
                mode == 0 -> "Sign in"
                else -> "Create account"
            }, enabled = !busy && canSubmit && (mode == 0 || agree)) {
                // LoginLambda8 kind 2: busy on, the error cleared, then welcomeScreenSubmit:
                // mode picks login or register; a sign-up that needs the texted code
                // goes on to the verify screen, any other reply finishes sign-in.
                LoginLambda8(scope, any(busyState), any(errorState), modeState, any(phoneState), any(passwordState), ctx, any(nameState))()
            }

            TextButton({
                error = null
                busy = true; googleLoading.value = true
                scope.launch { googleSignIn(context, ctx, errorState, busyState, googleLoading) }
            }, enabled = !busy) { Text("Continue with Google", color = Color.White) }

            // Tapping sets facebookPending, which also turns busy on through the effect above. The
            // native login opens when rememberFacebookLogin returned a launcher, else the browser.
            TextButton({ error = null; facebookPending = true; scope.launch { openFacebookSignIn(signInWithFacebook, context, errorState, facebookPendingState) } }, enabled = !busy) {
                Text("Continue with Facebook", color = Color.White)
            }

            if (mode == 0) TextButton({ ctx.go("forgot") }) { Text("Forgot password?", color = Color.White) }

            // Switching modes clears the error but keeps the typed phone, password and name.
            TextButton({ mode = if (mode == 0) 1 else 0; error = null }) {
                Text(if (mode == 0) "New here? Create an account" else "Have an account? Sign in", color = Color.White)
            }
        }

        // Drawn after the Column inside the same box, so the spinner sits on top of the form.
        if (busy) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                LoadingCircle(F.navy, "Signing in")
            }
        }
    }
}

// Stores the session, clears any pending sign-in data and leaves the auth flow.
fun finishSignIn(ctx: Ctx, r: AuthVerifyResponse) {
    GalderelApi.setAuthToken(r.token)
    // Clearing the PendingAuth fields keeps a test-mode code, a held name or a password from an
    // earlier attempt from carrying into the signed-in session.
    PendingAuth.devCode = null
    PendingAuth.name = ""
    PendingAuth.password = null
    // member is read once into a local, so the same value goes into state and decides the route.
    val member = r.member
    val settings = AccountSync.withMember(ctx.state.settings.copy(authToken = r.token), member)
    ctx.vm.update { it.copy(settings = AccountSync.withMember(it.settings.copy(authToken = r.token), member), pendingAccount = null) }
    // An owner whose authenticator is set up waits at the gate: the session is its ticket.
    if (r.account.mfa && member == null) ctx.vm.update(MainActivityLambda11(1, r.token, r.token))
    val nav = ctx.nav
    // A member goes to teamStart(settings); otherwise onboarded users go home and everyone else
    // goes to permissions. Each navigation uses popUpTo(0) to drop the auth screens from the back
    // stack, and launchSingleTop to avoid stacking a duplicate of the target.
    if (member != null) {
        nav.navigate(teamStart(settings)) { popUpTo(0); launchSingleTop = true }
    } else if (settings.onboarded) {
        nav.navigate("home") { popUpTo(0); launchSingleTop = true }
    } else {
        nav.navigate("permissions") { popUpTo(0); launchSingleTop = true }
    }
}

/** Native Google Sign-In via the Credential Manager Google-ID option.
 *  @return the Google ID token, or failure (caller shows a message). */
suspend fun googleIdToken(context: Context?): Result<String> = runCatching {
    // Without a context there is no screen to show the account picker on.
    checkNotNull(context) { "Google sign-in needs the app on screen." }
    // A blank client ID fails before any system UI is shown, and runCatching turns the throw into
    // a failed Result.
    if (GOOGLE_WEB_CLIENT_ID.isBlank()) {
        throw IllegalStateException("Google sign-in isn't switched on yet.")
    }
    val request = GetCredentialRequest.Builder()
        .addCredentialOption(GetSignInWithGoogleOption.Builder(GOOGLE_WEB_CLIENT_ID).build())
        .build()
    // getCredential suspends while the system sign-in sheet is shown; a cancel or a missing
    // account surfaces as an exception, and so as a failure.
    val response = CredentialManager.create(context).getCredential(context, request)
    val credential = response.credential
    // Only a CustomCredential of the Google ID token type is accepted; its data bundle is parsed
    // by GoogleIdTokenCredential.createFrom to read idToken.
    if (credential is CustomCredential &&
        credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
        return@runCatching GoogleIdTokenCredential.createFrom(credential.data).idToken
    }
    // Any other credential type ends here as a failed Result carrying this message.
    throw IllegalStateException("Google didn't return an account.")
}

/*
 * Renders the sign-in and sign-up screen as one scrollable column: a header with artwork and a
 * tagline, then a rounded white panel with a Login/Sign Up switch, credential fields, a submit
 * button and Google and Facebook buttons. All form state lives in the MutableState holders passed
 * into WelcomeScreenContent, so the caller owns it and this content only reads and writes it.
 * Button clicks launch coroutines on the supplied scope. While a call runs they set busy or a
 * per-provider loading flag, and they write any failure message into error, which the panel shows
 * above the submit button. Editing a field or switching tabs clears that message.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.MailOutline
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import biz.galderel.app.R

import com.galderel.app.Ctx
import com.galderel.app.ui.components.Segmented
import com.galderel.app.ui.theme.F

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Bundles what the screen needs. ready gates the submit button, tab holds 0 for Login and 1 for
 * Sign Up, and busy, fbLoading and googleLoading are the in-flight flags that disable buttons. As
 * a data class, two instances are equal when every field is equal, and for the state fields that
 * compares holder references, not their current values.
 */
private data class WelcomeScreenContent(
    val ctx: Ctx,
    val ready: Boolean,
    val scope: CoroutineScope,
    val tab: MutableIntState,
    val error: MutableState<String?>,
    val name: MutableState<String>,
    val id: MutableState<String>,
    val password: MutableState<String>,
    val show: MutableState<Boolean>,
    val busy: MutableState<Boolean>,
    val context: android.content.Context,
    val fbNative: () -> Unit,
    val fbLoading: MutableState<Boolean>,
    val googleLoading: MutableState<Boolean>
) {
/**
 * This is an operator extension on BoxWithConstraintsScope, so an instance is called like a
 * function inside BoxWithConstraints, and maxHeight is available below.
 */
@Composable
    operator fun BoxWithConstraintsScope.invoke() {
        // The form panel fills whatever height the 240dp header leaves over
        val panelMinHeight = (maxHeight - 240.dp).coerceAtLeast(0.dp)
        // With maxHeight 800dp the panel is at least 560dp tall. With 200dp the result of -40dp is
        // clamped to 0dp, so the panel just wraps its content. The outer column scrolls, so every
        // field stays reachable when the header and panel together are taller than the screen.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            Arrangement.Top,
            Alignment.Start,
        ) {
            // Centres the header artwork and both text lines horizontally above the panel.
            Column(
                Modifier.fillMaxWidth().padding(top = 36.dp, bottom = 26.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(R.drawable.splash_bubble),
                    contentDescription = "Lumo",
                    modifier = Modifier
                        .width(132.dp)
                        .height(124.dp),
                    contentScale = ContentScale.Fit
                )
                Spacer(Modifier.height(14.dp))
                Text(
                    "Welcome to Lumo",
                    color = Color.White,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.ExtraBold
                )
                Text(
                    "Always there. Always connected.",
                    Modifier.padding(top = 4.dp),
                    color = Color.White.copy(alpha = 0.8f),
                    fontSize = 15.sp
                )
            }
            // The minimum height lets the white background reach the bottom edge on tall screens.
            // clip comes before background so that only the top corners are painted rounded.
            Column(
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = panelMinHeight)
                    .clip(RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp))
                    .background(F.white)
                    .padding(22.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Changing tab also clears error, so a message produced in one mode does not stay
                // visible after switching to the other.
                Segmented(
                    listOf("Login", "Sign Up"),
                    tab.intValue,
                    {
                        tab.intValue = it
                        error.value = null
                    },
                    activeColor = F.navy,
                    textActive = Color.White
                )

                // The name field appears only on Sign Up. Its value is kept, not cleared, when the
                // user switches back to Login, and it is sent only by signUp.
                if (tab.intValue == 1) {
                    AuthField(
                        name.value,
                        { name.value = it },
                        "Your name",
                        Icons.Outlined.Person
                    )
                }
                // Every keystroke clears error, so a failure message disappears as soon as the
                // user starts correcting input.
                AuthField(
                    id.value,
                    {
                        id.value = it
                        error.value = null
                    },
                    "Email or phone number",
                    Icons.Outlined.MailOutline,
                    KeyboardType.Email
                )
                // show only swaps the visual transformation and the trailing icon. The stored
                // password text is the same either way.
                AuthField(
                    password.value,
                    {
                        password.value = it
                        error.value = null
                    },
                    "Password",
                    Icons.Outlined.Lock,
                    KeyboardType.Password,
                    if (show.value) VisualTransformation.None else PasswordVisualTransformation(),
                    {
                        IconButton(onClick = { show.value = !show.value }) {
                            Icon(
                                if (show.value) Icons.Outlined.VisibilityOff else Icons.Outlined.Visibility,
                                null,
                                tint = F.muted
                            )
                        }
                    }
                )
                // The reset link appears only on the Login tab.
                if (tab.intValue == 0) {
                    Text(
                        "Forgot password?",
                        Modifier
                            .align(Alignment.End)
                            .clip(RoundedCornerShape(8.dp))
                            .clickable {
                                // Reads a setting through ctx.sb and uses a fixed fallback address
                                // when the setting is blank, meaning empty or whitespace only. The
                                // chosen address is then passed to ctx.openUrl.
                                val url = ctx.sb.getSettingClient("password_change_url")
                                    .ifBlank { "https://lumo.example/forgot-password" }
                                ctx.openUrl(url)
                            }
                            .padding(4.dp),
                        color = F.navy,
                        fontWeight = FontWeight.SemiBold,
                        textDecoration = TextDecoration.Underline
                    )
                }
                // The message row exists only while error is non-null, so clearing error removes
                // it from the layout.
                error.value?.let {
                    Text(
                        it,
                        color = F.red,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }

                // canSubmit is true only when ready is true and no submit is running. For example,
                // ready true and busy false enables the button, while busy true greys it out and
                // blocks clicks.
                val canSubmit =
                    ready && !busy.value
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(54.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(if (canSubmit) F.navy else F.surface2)
                        .clickable(enabled = canSubmit) {
                            // busy is set before the call and reset in finally, so the button
                            // becomes usable again after a result or a thrown exception.
                            // Exceptions are not caught here and continue out of the coroutine.
                            scope.launch {
                                busy.value = true
                                error.value = null
                                try {
                                    // tab is read when the coroutine runs, not when the button was
                                    // drawn. Login passes id and password, and Sign Up also passes
                                    // name.
                                    val res = if (tab.intValue == 0) ctx.sb.signIn(
                                        id.value,
                                        password.value
                                    ) else ctx.sb.signUp(id.value, password.value, name.value)
                                    when (res) {
                                        is AuthResult.Ok -> {

                                        }

                                        is AuthResult.Err -> error.value = res.message
                                    }
                                } finally {
                                    busy.value = false
                                }
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // busy takes priority over tab, so a running Sign Up shows "Please wait…"
                    // rather than "Create account".
                    Text(
                        when {
                            busy.value -> "Please wait…"
                            tab.intValue == 0 -> "Login"
                            else -> "Create account"
                        },
                        color = if (canSubmit) Color.White else F.muted,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                // Both rules have weight 1f, so they split the width left over by the label
                // equally.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        Modifier
                            .weight(1f)
                            .height(1.dp)
                            .background(F.line)
                    )
                    Text("  or continue with  ", color = F.muted, fontSize = 13.sp)
                    Box(
                        Modifier
                            .weight(1f)
                            .height(1.dp)
                            .background(F.line)
                    )
                }

                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(20.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The Google button is disabled while any submit or social sign-in is running,
                    // so only one request is started at a time.
                    val socialEnabled = !busy.value && !fbLoading.value && !googleLoading.value
                    Box(
                        Modifier
                            .size(54.dp)
                            .clip(CircleShape)
                            .clickable(enabled = socialEnabled) {
                                // Setting busy as well as googleLoading also disables the submit
                                // button and the Facebook button for the length of the Google
                                // call.
                                scope.launch {
                                    busy.value = true
                                    googleLoading.value = true
                                    error.value = null
                                    // startGoogleOAuth runs on the IO dispatcher. Clearing both
                                    // flags and storing an Err message happen inside the ctx.ui
                                    // block once the call has returned.
                                    try {
                                        withContext(Dispatchers.IO) {
                                            val r = ctx.sb.startGoogleOAuth(
                                                context, ctx.cfg.googleServerClientId
                                            )
                                            ctx.ui {
                                                busy.value = false
                                                googleLoading.value = false
                                                if (r is AuthResult.Err) error.value = r.message
                                            }
                                        }
                                    } catch (e: Exception) {
                                        error.value = friendlyErrorMessage(e)
                                    } finally {
                                        busy.value = false
                                        googleLoading.value = false
                                    }
                                }
                            }, Alignment.Center
                    ) {
                        // While Google sign-in runs, the icon is replaced by a 48dp LoadingCircle
                        // labelled for accessibility.
                        if (googleLoading.value) {
                            LoadingCircle(48.dp, F.navy, "Signing in with Google")
                        } else {
                            Image(
                                painterResource(R.drawable.ic_google),
                                "Continue with Google",
                                Modifier.size(54.dp)
                            )
                        }
                    }
                    // This uses the same condition as socialEnabled, so both social buttons always
                    // enable and disable together.
                    val facebookEnabled = !busy.value && !fbLoading.value && !googleLoading.value
                    Box(
                        Modifier
                            .size(54.dp)
                            .clip(CircleShape)
                            .clickable(enabled = facebookEnabled) {
                                // This path sets only fbLoading, not busy. Because facebookEnabled
                                // checks fbLoading, a second tap is still ignored until finally
                                // resets the flag after fbNative returns or throws.
                                scope.launch {
                                    error.value = null
                                    fbLoading.value = true
                                    try {
                                        // The native Facebook login needs an activity to run in
                                        if (context is android.app.Activity) {
                                            // fbNative is called only when context is an Activity.
                                            // Otherwise the click just clears error and sets
                                            // fbLoading briefly.
                                            fbNative()
                                        }
                                    } catch (e: Exception) {
                                        // Any Exception thrown by fbNative is turned into display
                                        // text by friendlyErrorMessage and shown in the panel's
                                        // error row.
                                        error.value = friendlyErrorMessage(e)
                                    } finally {
                                        fbLoading.value = false
                                    }
                                }
                            }, Alignment.Center
                    ) {
                        if (fbLoading.value) {
                            // The Facebook spinner is 54dp, filling the whole button, and uses a
                            // fixed colour instead of a theme value.
                            LoadingCircle(54.dp, Color(0xFF1877F2), "Opening Facebook")
                        } else {
                            Image(
                                painterResource(R.drawable.ic_facebook),
                                "Continue with Facebook",
                                Modifier.size(54.dp)
                            )
                        }
                    }
                }

                // The terms notice spans the full panel width, so the centred alignment places it
                // in the middle under the social buttons.
                Text(
                    "By continuing you agree to the Terms and Privacy Policy at lumo.example/terms.",
                    modifier = Modifier.fillMaxWidth(),
                    color = F.muted,
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }

}

/*
 * Loads the multi-factor status for a session, then shows either authenticator setup (a copyable
 * setup link and manual secret) or a verify prompt, and submits the typed code. A LaunchedEffect
 * fetches the status unless the caller passes a recovery status, which then drives the page
 * instead. An already verified status goes straight to onVerified. The verify button calls
 * mfaVerify and hands a result carrying a non-blank token to onRotated. A 401 from either call
 * leaves through onExpired. The file also caches a vector icon in a file-level variable and
 * defines CopyableSecret, a row that copies a value to the clipboard, and the gate's small parts:
 * the recovery card, the code field, the message line and the button.
 */
package com.galderel.app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.MainActivity
import com.galderel.app.data.ApiError
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.MfaStatus
import com.galderel.app.ui.screens.CrmLambda0
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.launch

/**
 * Backing cache for favoriteBorder; it is null until the getter's first read, and being private,
 * only that getter fills it.
 */
private var _favoriteBorder: ImageVector? = null

/**
 * Builds the vector on first access and returns the same cached instance on every later read.
 */
val favoriteBorder: ImageVector
    get() {
        if (_favoriteBorder != null) {
            return _favoriteBorder!!
        }
        _favoriteBorder = ImageVector.Builder(
            name = "Outlined.FavoriteBorder",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
            autoMirror = false
        ).apply {
            // Coordinates are in the 24 by 24 viewport units declared above; the path has two
            // closed subpaths, each ended by close().
            path(fill = SolidColor(Color.Black)) {
                moveTo(16.5f, 3f)
                curveToRelative(-1.74f, 0f, -3.41f, 0.81f, -4.5f, 2.09f)
                curveTo(10.91f, 3.81f, 9.24f, 3f, 7.5f, 3f)
                curveTo(4.42f, 3f, 2f, 5.42f, 2f, 8.5f)
                curveToRelative(0f, 3.78f, 3.4f, 6.86f, 8.55f, 11.54f)
                lineTo(12f, 21.35f)
                lineToRelative(1.45f, -1.32f)
                curveTo(18.6f, 15.36f, 22f, 12.28f, 22f, 8.5f)
                curveTo(22f, 5.42f, 19.58f, 3f, 16.5f, 3f)
                close()
                moveTo(12.1f, 18.55f)
                lineToRelative(-0.1f, 0.1f)
                lineToRelative(-0.1f, -0.1f)
                curveTo(7.14f, 14.24f, 4f, 11.39f, 4f, 8.5f)
                curveTo(4f, 6.5f, 5.5f, 5f, 7.5f, 5f)
                curveToRelative(1.54f, 0f, 3.04f, 0.99f, 3.57f, 2.36f)
                horizontalLineToRelative(1.87f)
                curveTo(13.46f, 5.99f, 14.96f, 5f, 16.5f, 5f)
                curveToRelative(2f, 0f, 3.5f, 1.5f, 3.5f, 3.5f)
                curveToRelative(0f, 2.89f, -3.14f, 5.74f, -7.9f, 10.05f)
                close()
            }
        }.build()
        return _favoriteBorder!!
    }

/**
 * A non-null recovery replaces the fetched status and stops the fetch, and its recovery card is
 * shown above the rest. Back calls onReplace(null).
 */
@Composable
fun AuthenticatorGate(
    session: String,
    recovery: MfaStatus?,
    onRecoverySaved: () -> Unit,
    onRotated: (MfaStatus) -> Unit,
    onVerified: (String) -> Unit,
    onExpired: () -> Unit,
    onReplace: (String?) -> Unit
) {
    // Stays null while loading and after a failed fetch; together with error, this selects the
    // loading or Retry branch below.
    var status by remember { mutableStateOf<MfaStatus?>(null) }
    var error by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    // Used only as a LaunchedEffect key: incrementing it re-runs the fetch.
    var attempt by remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()

    // An expired session (401) leaves the gate; any other failure is shown as an error.
    fun failed(e: Throwable) {
        // When the exception has no message, a fixed fallback text is shown instead.
        if (e is ApiError && e.code == 401) onExpired()
        else error = e.message ?: "Could not check your sign-in."
    }

    // Restarts, cancelling any running fetch, whenever session, attempt or recovery changes. The
    // error is cleared first, so after Retry, with status still null, the page shows "Checking
    // setup..." again while loading.
    LaunchedEffect(session, attempt, recovery) {
        if (recovery != null) return@LaunchedEffect
        error = ""
        GalderelApi.mfaStatus(session)
            .onSuccess {
                // A verified status never reaches the UI: status stays null and smsResponder is
                // passed to onVerified.
                if (it.verified) onVerified(it.smsResponder) else status = it
            }
            .onFailure { failed(it) }
    }
    // The recovery status wins over the fetched one whenever both exist.
    val activeStatus = recovery ?: status
    // The safe cast yields null outside MainActivity, and the open-app button is then not shown.
    val activity = LocalContext.current as? MainActivity
    SecurityPage(onBack = { onReplace(null) }) {
        // New recovery codes show whether or not the account has a phone (an email account has none).
        if (recovery != null) {
            RecoveryNumberCard(recovery, onRecoverySaved)
        }
        when {
            activeStatus == null -> {
                if (error.isBlank()) {
                    Text(
                        "Checking setup...",
                        modifier = Modifier.padding(vertical = 24.dp),
                        color = F.muted,
                        fontSize = 14.sp
                    )
                } else {
                    MfaMessage(error, color = F.red)
                    // Bumps attempt, which re-runs the LaunchedEffect.
                    PremiumButton(
                        onClick = { attempt += 1 },
                        modifier = Modifier.padding(top = 12.dp)
                    ) { Text("Retry") }
                }
            }

            else -> {
                if (!activeStatus.configured) {
                    Text(
                        "Scan this secret from Google Authenticator or Authy, then enter the current six-digit code.",
                        modifier = Modifier.padding(bottom = 16.dp),
                        color = F.muted,
                        fontSize = 14.sp,
                        lineHeight = 20.sp
                    )
                    Text(
                        "Secure setup link",
                        color = F.muted,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // With showValue false, the URI itself is never displayed; only the copy
                    // button is shown.
                    CopyableSecret(activeStatus.uri, "Copy setup link", showValue = false)
                    if (activity != null) {
                        TextButton(
                            onClick = {
                                runCatching {
                                    // runCatching swallows the failure when no activity can handle
                                    // the URI, so tapping does nothing instead of crashing.
                                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activeStatus.uri)))
                                }
                            }
                        ) {
                            Text("Open authenticator app", color = SecurityBlue)
                        }
                    }
                    Text(
                        "Manual code",
                        color = F.muted,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    CopyableSecret(activeStatus.secret, "Copy manual code")
                } else {
                    Text(
                        "Authenticator verification",
                        modifier = Modifier.padding(horizontal = 16.dp),
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        "Authenticator app",
                        color = F.muted,
                        fontSize = 13.sp,
                        modifier = Modifier.padding(horizontal = 16.dp)
                    )
                    // A blank smsResponder is shown as "phone added".
                    Text(
                        "Recovery: ${activeStatus.smsResponder.ifBlank { "phone added" }}",
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 8.dp),
                        color = F.muted,
                        fontSize = 13.sp
                    )
                }
                // The code is kept exactly as typed and sent to mfaVerify unchanged.
                MfaField(code, "Current authenticator code") { code = it }
                MfaMessage(error, color = F.red)
                // While busy, the button is disabled, which blocks a second submit. busy is
                // cleared after either outcome.
                PremiumButton(
                    onClick = {
                        error = ""
                        busy = true
                        scope.launch {
                            GalderelApi.mfaVerify(session, code)
                                .onSuccess { verified ->
                                    if (verified.token.isBlank()) {
                                        error = "Verification did not return a session. Sign in again."
                                    } else {
                                        onRotated(verified)
                                    }
                                }
                                .onFailure { failed(it) }
                            busy = false
                        }
                    },
                    enabled = !busy,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                ) {
                    // busy is checked first, so "Verifying..." shows whichever branch is active.
                    Text(
                        when {
                            busy -> "Verifying..."
                            activeStatus.configured -> "Verify"
                            else -> "Enable authenticator"
                        },
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }
}

/**
 * Shows an optional monospace value beside a copy button. label serves as the ClipData label, the
 * icon's content description and the button text.
 */
@Composable
fun CopyableSecret(
    value: String,
    label: String,
    showValue: Boolean = true
) {
    val context = LocalContext.current
    // Keyed on value, so a new value resets the button from "Copied" back to its label.
    val copiedState = remember(value) { mutableStateOf(false) }
    val copied by copiedState

    Row(
        Modifier
            .fillMaxWidth()
            .background(
                if (showValue) Color(0xFFEDF3FB) else Color.Transparent,
                RoundedCornerShape(12.dp)
            )
            .padding(6.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showValue) Text(
            value,
            Modifier
                .weight(1f)
                .padding(start = 8.dp),
            color = Color(0xFF102850),
            fontFamily = FontFamily.Monospace
        )
        TextButton(
            // Copied as sensitive (CrmLambda0 #1), kept out of clipboard previews.
            onClick = CrmLambda0(label, copiedState, value, context, 1)
        ) {
            // The icon appears only while the value is visible and not yet copied. Otherwise text
            // is shown: with showValue false, "Copy setup link" becomes "Copied" after a tap.
            if (showValue && !copied) {
                Icon(
                    Icons.Outlined.ContentCopy,
                    contentDescription = label,
                    tint = SecurityBlue
                )
            } else {
                Text(if (copied) "Copied" else label, color = SecurityBlue)
            }
        }
    }
}

/**
 * New recovery codes after the authenticator was set up, with the phone number that can also
 * recover the account. Continue hands them to [onSaved] (which saves them to a file).
 */
@Composable
fun RecoveryNumberCard(recovery: MfaStatus, onSaved: () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp)
            .background(Color(0xFFEDF3FB), RoundedCornerShape(12.dp))
            .padding(12.dp)
    ) {
        Text("Recovery codes", fontWeight = FontWeight.SemiBold, color = SecurityInk)
        Text(
            "Keep these somewhere safe. Each one signs you in once if you lose your authenticator. Recovery phone: ${recovery.phoneNumber}",
            color = F.muted,
            fontSize = 13.sp,
            lineHeight = 18.sp
        )
        recovery.recoveryCodes.forEach { Text(it, fontFamily = FontFamily.Monospace, color = Color(0xFF102850)) }
        TextButton(onClick = onSaved, content = ComposableSingletonsAuthenticatorGateKt.`lambda-1`)
    }
}

/** The code field: letters and digits only, at most 12 (a recovery code is longer than the six-digit one). */
@Composable
fun MfaField(value: String, label: String, onChange: (String) -> Unit) {
    OutlinedTextField(
        value,
        { onChange(it.filter { c -> c.isLetterOrDigit() }.take(12)) },
        Modifier.fillMaxWidth().padding(top = 16.dp),
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
    )
}

/** One line of feedback under the field; nothing when [text] is blank. */
@Composable
fun MfaMessage(text: String, color: Color) {
    if (text.isNotBlank()) Text(text, Modifier.padding(top = 8.dp), color = color, fontSize = 13.sp)
}

/** The gate's main button, in SecurityBlue. */
@Composable
fun PremiumButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit
) {
    Button(
        onClick,
        modifier,
        enabled,
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = SecurityBlue, contentColor = Color.White),
        content = content
    )
}

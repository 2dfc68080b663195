/*
 * Native Facebook Login for a composable: registers a LoginManager callback and an activity-result
 * launcher, and hands back the function that opens the login. The access token goes to onSuccess.
 * Where the Facebook SDK isn't set up, there is no launcher (null) and the caller shows no button.
 */
package com.galderel.app.util

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

@Composable
fun rememberFacebookLogin(
    onSuccess: (String) -> Unit,
    onFailure: (Exception) -> Unit,
    onCancel: () -> Unit,
): (() -> Unit)? {
    val success by rememberUpdatedState(onSuccess)
    val failure by rememberUpdatedState(onFailure)
    val cancel by rememberUpdatedState(onCancel)
    val available = remember { runCatching { FacebookSdk.isInitialized() }.getOrDefault(false) }
    if (!available) return null
    val callbackManager = remember { CallbackManager.Factory.create() }
    val contract = remember { LoginManager.getInstance().createLogInActivityResultContract(callbackManager) }
    val launcher = rememberLauncherForActivityResult(contract) { }
    DisposableEffect(callbackManager) {
        val manager = LoginManager.getInstance()
        manager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) = success(result.accessToken.token)
            override fun onCancel() = cancel()
            override fun onError(error: FacebookException) = failure(error)
        })
        onDispose { manager.unregisterCallback(callbackManager) }
    }
    return { launcher.launch(FacebookLogin.PERMISSIONS) }
}

/** What the native login asks Facebook for. */
object FacebookLogin {
    val PERMISSIONS = listOf("public_profile", "email")
}

/*
 * Serves as a no-argument click handler that starts one stored activity-result launcher. classId
 * picks the input: a MIME filter, a visual-media request, a permission name or login permissions.
 * The launcher's input type is erased to Any?, so each branch must pass what its launcher's
 * contract expects, or launch fails at runtime.
 */
package com.galderel.app.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.facebook.login.LoginManager
import com.galderel.app.data.GalderelApi
import com.galderel.app.util.FacebookLogin

class BulkLambda11(
    private val launcher: ManagedActivityResultLauncher<Any?, *>,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                launcher.launch("*/*")
            }
            1 -> {
                launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            }
            2 -> {
                launcher.launch("*/*")
            }
            3 -> {
                // The warm-up call is made first, so it has already run when the image picker
                // opens.
                GalderelApi.warmScanner()
                launcher.launch("image/*")
            }
            4 -> {
                launcher.launch("android.permission.READ_CONTACTS")
            }
            5 -> {
                launcher.launch("android.permission.READ_CONTACTS")
            }
            6 -> {
                // Any exception thrown by launch is caught and dropped here, so the click does
                // nothing instead of crashing. The other branches let such an exception propagate.
                kotlin.runCatching {
                    launcher.launch("*/*")
                }
            }
            7 -> {
                launcher.launch("android.permission.READ_CONTACTS")
            }
            8 -> {
                launcher.launch("*/*")
            }
            else -> {
                // Drop any earlier Facebook session before asking to log in again
                kotlin.runCatching {
                    // Logging out is also wrapped, so a failure there still lets the login launch
                    // go ahead.
                    LoginManager.getInstance().logOut()
                }
                launcher.launch(FacebookLogin.PERMISSIONS)
            }
        }
    }
}

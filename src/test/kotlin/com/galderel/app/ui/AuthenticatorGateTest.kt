/*
 * Drives the authenticator gate that opens while a session still waits for its code. Each test
 * signs up through Host, sets the stored state, launches the activity and enters codes made by
 * Totp.totp. The backend's POST /v1/auth/mfa accepts a code for the current 30-second step or for
 * the step before or after it. A matching code rotates the session: the old token is removed and a
 * new one, marked as passed, replaces it in the store. The first set-up also returns eight
 * recovery codes. The tests watch the stored token to see each step take effect.
 */
package com.galderel.app.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.Settings
import com.galderel.app.people.logIn
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.backend.Totp

/**
 * Two-step sign-in: a session waiting for its authenticator code opens on the gate, which sets the
 * authenticator up against the stand-in's /v1/auth/mfa.
 */
@RunWith(RobolectricTestRunner::class)
class AuthenticatorGateTest {
    @get:Rule val compose = Host.composeRule()

    /** The stored session, once the main looper has run what was posted to it (the view model's updates). */
    private fun token() = Host.stored().settings.authToken
    private fun shows(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    @Test fun setUpRefuseAWrongCodeTakeTheRightOneAndLeaveWhenExpired() {
        val email = "gate@example.com"
        Host.fresh()
        val session = Host.signUp(email)
        // The session token is also used as mfaTicket, so the activity opens on the gate rather
        // than on home.
        Host.fresh(AppState(settings = Settings(authToken = session, mfaTicket = session, onboarded = true, introSeen = true)))
        ActivityScenario.launch(MainActivity::class.java).use {
            // Set-up: the setup link (copy and open) and the manual secret.
            compose.waitUntil(5_000) { shows("Secure setup link") }
            // The secret is made on the gate's first GET /v1/auth/mfa as 20 random bytes in
            // base32, which is 32 characters, and it is shown for manual entry.
            val secret = Host.backend.account(email)!!.mfaSecret
            assertTrue(secret.isNotEmpty())
            compose.onNodeWithText(secret).assertExists()
            // The setup link is copied as sensitive, out of clipboard previews.
            compose.onNodeWithText("Copy setup link").performClick()
            compose.waitUntil(5_000) { shows("Copied") }
            val clip = Host.app.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!
            assertTrue(secret in clip.getItemAt(0).text && clip.description.extras.getBoolean("android.content.extra.IS_SENSITIVE"))
            compose.onNodeWithText("Open authenticator app").assertExists()

            // A wrong code is refused and the session stays.
            compose.onNode(hasSetTextAction()).performTextReplacement("000000")
            compose.onNodeWithText("Enable authenticator").performScrollTo().performClick()
            compose.waitUntil(5_000) { shows("didn't match") }
            // The backend refuses the code before it removes any token, so the stored session is
            // still the original one.
            assertEquals(session, token())

            // The right code passes: the rotated token replaces the session.
            compose.onNode(hasSetTextAction()).performTextReplacement(Totp.totp(secret, System.currentTimeMillis()))
            compose.onNodeWithText("Enable authenticator").performScrollTo().performClick()
            // Waits on the store rather than the screen, since the rotated token is written there
            // once the main looper runs.
            compose.waitUntil(5_000) { token() != session }
            val rotated = token()
            assertNotEquals("", rotated)
            // The rotated token is the one the backend added to its passed set, so mfaStatus asked
            // with it reports verified.
            assertTrue(runBlocking { GalderelApi.mfaStatus(rotated) }.getOrThrow().verified)
            // Its new recovery codes wait on the gate, now a verify prompt.
            compose.waitUntil(5_000) { shows("Authenticator verification") }

            // The session ends on the server: the next call answers 401 and the gate signs out.
            runBlocking { GalderelApi.logout(rotated) }
            compose.onNode(hasSetTextAction()).performTextReplacement(Totp.totp(secret, System.currentTimeMillis()))
            compose.onNodeWithText("Verify").performScrollTo().performClick()
            // The verify call gets a 401 for the dropped token, and the gate then empties the
            // stored token and falls back to the welcome screen.
            compose.waitUntil(5_000) { token() == "" }
            compose.waitUntil(5_000) { compose.onAllNodes(hasTestTag("welcome")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Authenticator verification").assertDoesNotExist()
        }
    }

    @Test fun aSignInWithTheAuthenticatorSetUpWaitsAtTheGateForItsCode() {
        val email = "gate-in@example.com"
        Host.fresh()
        Host.signUp(email)
        // A fixed secret marked as configured makes GET /v1/auth/mfa skip enrolment, so the gate
        // asks only for a code, and the test can compute that code itself.
        Host.backend.account(email)!!.apply { mfaSecret = "JBFHX9CSUMMI2IFV"; mfaConfigured = true }
        Host.fresh(AppState(settings = Settings(onboarded = true, introSeen = true)))
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.logIn(email, "password1")
            // Both conditions are needed because the prompt can show before the signed-in token is
            // stored.
            compose.waitUntil(10_000) { shows("Authenticator verification") && token() != "" }
            val session = token()
            compose.onNode(hasSetTextAction()).performTextReplacement(Totp.totp("JBFHX9CSUMMI2IFV", System.currentTimeMillis()))
            compose.onNodeWithText("Verify").performScrollTo().performClick()
            // Verifying rotates the token, so a changed token together with the prompt being gone
            // shows that the code went through.
            compose.waitUntil(5_000) { !shows("Authenticator verification") && token() != session }
            compose.onNode(hasTestTag("home")).assertExists()
        }
    }

    @Test fun theRecoveryCodesAreSavedWhereTheUserPicksThoughTheScreenTurnsMeanwhile() {
        val email = "gate-codes@example.com"
        Host.fresh()
        val session = Host.signUp(email)
        Host.fresh(AppState(settings = Settings(authToken = session, mfaTicket = session, onboarded = true, introSeen = true)))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitUntil(5_000) { shows("Secure setup link") }
            compose.onNode(hasSetTextAction()).performTextReplacement(Totp.totp(Host.backend.account(email)!!.mfaSecret, System.currentTimeMillis()))
            compose.onNodeWithText("Enable authenticator").performScrollTo().performClick()
            compose.waitUntil(5_000) { shows("Recovery codes") }
            // Also matching the Button role makes the click land on the Continue button and not on
            // some other node that reads Continue.
            compose.onNode(hasText("Continue") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).performScrollTo().performClick()
            // The document picker opens; the screen turns before the user picks the file.
            var request = 0
            // Keeps the request code of the document picker the gate launched, before the activity
            // is rebuilt.
            scenario.onActivity { request = shadowOf(it).nextStartedActivityForResult.requestCode }
            // Recreating the activity mimics the screen turning while the picker is open.
            scenario.recreate()
            val file = Uri.parse("content://com.galderel.test/recovery.txt")
            val written = ByteArrayOutputStream()
            scenario.onActivity {
                // Any writes the app makes to the picked file end up in written.
                shadowOf(it.contentResolver).registerOutputStream(file, written)
                // The result is sent to the new activity's registry under the old request code.
                // The registry keeps pending requests across recreation, so the saver registered
                // again there still gets the picked file.
                it.activityResultRegistry.dispatchResult(request, Activity.RESULT_OK, Intent().setData(file))
            }
            // The file is written off the main thread, and the toast posted back to it.
            compose.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() == "Backup codes saved" }
            val codes = written.toString().lines()
            // The backend's first set-up makes eight codes of five random bytes each, so the file
            // holds eight lines of ten lowercase hex digits.
            assertEquals(8, codes.size)
            assertTrue(codes.all { it.matches(Regex("[0-9a-f]{10}")) })
        }
    }
}


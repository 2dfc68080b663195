/*
 * These Compose UI tests drive the settings screen through MainActivity. Each test signs an
 * account up on Host's backend, stores the returned token in a fresh state with onboarding and the
 * intro already done, launches the activity and opens settings with home's Settings button. After
 * acting on screen, a test checks up to three places: what is shown, what Host.stored holds for
 * settings, and the backend account's fields. Screens are recognised by test tags such as home,
 * settings, welcome, intro and sender_id, and every wait polls with compose.waitUntil.
 */
package com.galderel.app.settings

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.Plan
import com.galderel.app.data.Settings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.Totp

/** Settings, opened from home's gear: signing out, closing the storage, asking for a Sender ID, the authenticator, the tour. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val compose = Host.composeRule()

    /**
     * shows and has only collect the matching nodes and never assert, so they can be polled inside
     * waitUntil; has also matches text that is part of a longer string.
     */
    private fun shows(tag: String) = compose.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty()
    private fun has(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    private fun stored() = Host.stored()

    /** Signs [email] up on the stand-in and stores its session on the phone; returns the session. */
    private fun signedIn(email: String, settings: Settings = Settings(onboarded = true, introSeen = true)): String {
        // The first fresh clears any state before the sign-up; the second one stores the given
        // settings with just authToken replaced by the new token.
        Host.fresh()
        val token = Host.signUp(email)
        Host.fresh(AppState(settings = settings.copy(authToken = token)))
        return token
    }

    /** From home, through its settings button. */
    private fun toSettings() {
        // Home must be on screen before its Settings button can be tapped, and settings must be
        // tagged before the test goes on.
        compose.waitUntil(10_000) { shows("home") }
        compose.onNode(hasContentDescription("Settings")).performClick()
        compose.waitUntil(10_000) { shows("settings") }
    }

    @Test fun signOutEndsTheSessionAndLeavesForWelcome() {
        val token = signedIn("settings-out@example.com")
        ActivityScenario.launch(MainActivity::class.java).use {
            toSettings()
            // This first Sign out opens a confirmation; the second node with that text, at index
            // 1, is the confirming button.
            compose.onNodeWithText("Sign out").performScrollTo().performClick()
            compose.onAllNodes(hasText("Sign out"))[1].performClick()
            compose.waitUntil(10_000) { shows("welcome") }
            compose.waitUntil(5_000) { stored().settings.authToken == "" } // the store takes it after the screen
            // the server no longer takes the session
            compose.waitUntil(5_000) { runBlocking { GalderelApi.call("GET", "/v1/me", token = token) }.isFailure }
        }
    }

    /**
     * The Close & clear button stays disabled until the word close is typed. After it is tapped,
     * the stored settings must equal Settings(), so the blocked number seeded here is gone as
     * well.
     */
    @Test fun closingTheStorageTakesTheWordCloseThenClearsIt() {
        signedIn("settings-close@example.com", Settings(onboarded = true, introSeen = true, blocked = listOf("+233200000001")))
        ActivityScenario.launch(MainActivity::class.java).use {
            toSettings()
            compose.onNodeWithText("Close workspace storage").performScrollTo().performClick()
            compose.onNodeWithText("Close & clear").assertIsNotEnabled()
            compose.onNode(hasSetTextAction()).performTextInput("close")
            compose.onNodeWithText("Close & clear").performClick()
            compose.waitUntil(10_000) { shows("welcome") && stored().settings == Settings() }
        }
    }

    @Test fun aValidSenderIdIsAskedForAndShowsAsPending() {
        val email = "settings-sid@example.com"
        signedIn(email, Settings(onboarded = true, introSeen = true, plan = Plan.BUSINESS))
        // The backend account's plan is set to BUSINESS to match the plan stored on the phone.
        Host.backend.account(email)!!.plan = "BUSINESS"
        ActivityScenario.launch(MainActivity::class.java).use {
            toSettings()
            compose.onNodeWithText("Sender ID").performScrollTo().performClick()
            compose.waitUntil(10_000) { shows("sender_id") }
            // 'Ac-me 1' is expected back as ACME1, with the hyphen and the space removed and the
            // letters upper-cased, both on screen and in the backend's request.
            compose.onNode(hasSetTextAction()).performTextInput("Ac-me 1")
            compose.onNodeWithText("Submit for approval").performScrollTo().performClick()
            compose.waitUntil(10_000) { has("ACME1 is Pending") }
            compose.onNodeWithText("Waiting for approval").assertExists()
            assertEquals("ACME1", Host.backend.account(email)!!.senderIdRequest!!.senderId)
            // The stored status is polled on its own, after the screen already reads Pending.
            compose.waitUntil(10_000) { stored().settings.senderIdStatus == "pending" }
        }
    }

    /**
     * Once the setup link shows, the account's MFA secret is read from the backend and turned into
     * a code for the current time, which enables the authenticator. Continue then asks for a file
     * with ACTION_CREATE_DOCUMENT. The test answers with a cache file, and all 8 lines written
     * there must be among the texts captured while the codes were shown.
     */
    @Test fun privacyAndSecuritySetsTheAuthenticatorUpAndSavesItsRecoveryCodes() {
        val email = "settings-mfa@example.com"
        signedIn(email)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            toSettings()
            compose.onNodeWithText("Privacy and security").performScrollTo().performClick()
            compose.waitUntil(10_000) { has("Secure setup link") }
            val secret = Host.backend.account(email)!!.mfaSecret
            // Replacement rather than input, so whatever the field held is overwritten by the
            // current code.
            compose.onNode(hasSetTextAction()).performTextReplacement(Totp.totp(secret, System.currentTimeMillis()))
            compose.onNodeWithText("Enable authenticator").performScrollTo().performClick()
            compose.waitUntil(10_000) { has("Recovery codes") }
            // Flattens every Text semantics value on screen into one list, taken before Continue
            // while the recovery codes are still shown.
            val shown = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
                .flatMap { n -> n.config[SemanticsProperties.Text].map { it.text } }
            compose.onAllNodes(hasText("Continue")).onLast().performScrollTo().performClick() // the gate's, over home's card
            // The codes shown go to the file the user picks.
            val file = java.io.File(Host.app.cacheDir, "codes.txt")
            scenario.onActivity {
                // The Continue tap starts a create-document request for a result; answering it
                // with RESULT_OK and a file Uri lets the app write the codes into that file.
                val ask = shadowOf(it).nextStartedActivityForResult
                assertEquals(Intent.ACTION_CREATE_DOCUMENT, ask.intent.action)
                shadowOf(it).receiveResult(ask.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            }
            // Waits until the file exists and holds exactly 8 lines.
            compose.waitUntil(10_000) { file.exists() && file.readLines().size == 8 }
            assertTrue(shown.containsAll(file.readLines()))
            compose.onNodeWithText("Recovery codes").assertDoesNotExist() // the gate closed
            assertTrue(Host.backend.account(email)!!.mfaConfigured)
            // Settings is still on screen once the recovery-code gate has closed.
            compose.onNode(hasTestTag("settings")).assertExists()
        }
    }

    /**
     * Skip on the tour returns to home with introSeen stored, and never sends the signed-in user
     * to welcome.
     */
    @Test fun theGuidedTourEndsBackInTheApp() {
        signedIn("settings-tour@example.com")
        ActivityScenario.launch(MainActivity::class.java).use {
            toSettings()
            compose.onNodeWithText("Guided tour").performScrollTo().performClick()
            compose.waitUntil(10_000) { shows("intro") }
            compose.onNodeWithText("Skip").performClick()
            compose.waitUntil(10_000) { shows("home") && stored().settings.introSeen }
            assertTrue(!shows("welcome"))
        }
    }
}

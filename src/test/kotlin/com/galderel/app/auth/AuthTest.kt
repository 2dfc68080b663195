package com.galderel.app.auth

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.Settings
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.google.GoogleSignInStandIn

/** The welcome screen's other ways in: signing up with the texted code, a new password, Google, Facebook in the browser. */
@RunWith(RobolectricTestRunner::class)
class AuthTest {
    @get:Rule val compose = Host.composeRule()

    private fun shows(tag: String) = compose.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty()
    /**
     * With substring matching, the banner's text counts as present whatever code follows it.
     */
    private fun has(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Host.stored idles the main looper first, so writes the app has already handed on are
     * included.
     */
    private fun token() = Host.stored().settings.authToken
    /** The token is stored a moment after the screen moves on (the store writes on its own thread). */
    private fun signedIn() = compose.waitUntil(5_000) { token().isNotEmpty() }
    /**
     * Index i counts every editable field on screen in tree order, not only those of one form.
     */
    private fun field(i: Int) = compose.onAllNodes(hasSetTextAction())[i]
    private fun welcome(block: (ActivityScenario<MainActivity>) -> Unit) {
        Host.fresh(AppState(settings = Settings(introSeen = true)))
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(10_000) { shows("welcome") }
            block(it)
        }
    }
    /** The code the test-mode banner shows. */
    private fun shownCode(): String {
        compose.waitUntil(10_000) { has("Test mode: your code is") }
        val text = compose.onNodeWithText("Test mode: your code is", substring = true).fetchSemanticsNode()
            .config[androidx.compose.ui.semantics.SemanticsProperties.Text].joinToString()
        // For a banner reading "Test mode: your code is 123456" this returns "123456".
        return text.substringAfter("your code is ").trim()
    }

    @Test fun aPhoneSignUpTakesTheTextedCodeThenGoesToPermissions() = welcome {
        compose.onNodeWithText("New here? Create an account").performScrollTo().performClick()
        field(0).performTextInput("Kofi Asante")
        field(1).performTextInput("+233201112233")
        field(2).performTextInput("password1")
        // onNode fails when more than one node matches, so this relies on the form having exactly
        // one toggleable node.
        compose.onNode(androidx.compose.ui.test.isToggleable()).performClick()
        // More than one node carries this text; the second of them is clicked.
        compose.onAllNodes(hasText("Create account"))[1].performScrollTo().performClick()
        compose.waitUntil(10_000) { shows("verify") }
        // No token is stored until the code is verified.
        assertEquals("", token())
        val code = shownCode()
        // Typed with a separator and a digit too many, the field keeps the code's six digits.
        field(0).performTextInput(code.take(3) + "-" + code.drop(3) + "9")
        compose.onNodeWithText("Verify").performClick()
        compose.waitUntil(10_000) { shows("permissions") }
        signedIn()
        assertTrue(Host.backend.account("+233201112233")!!.verified)
    }

    @Test fun aForgottenPasswordIsResetWithTheTextedCodeThenSignsIn() {
        val phone = "+233207778899"
        runBlocking { GalderelApi.register("Ama", phone, "password1") }
        welcome {
            compose.onNodeWithText("Forgot password?").performScrollTo().performClick()
            compose.waitUntil(10_000) { shows("forgot") }
            field(0).performTextInput(phone)
            compose.onNodeWithText("Send code").performClick()
            shownCode() // the texted code fills its field as it comes
            // The new password goes into the third editable field on the forgot screen.
            field(2).performTextInput("newpassword2")
            compose.onNodeWithText("Save new password").performScrollTo().performClick()
            compose.waitUntil(10_000) { shows("permissions") }
            signedIn()
            assertEquals("newpassword2", Host.backend.account(phone)!!.password)
            assertTrue(runBlocking { GalderelApi.login(phone, "newpassword2") }.isSuccess)
        }
    }

    @Test fun googleSignsInTheAccountOnThePhone() = welcome {
        compose.onNodeWithText("Continue with Google").performScrollTo().performClick()
        compose.waitUntil(10_000) { shows("permissions") }
        signedIn()
        assertEquals(GoogleSignInStandIn.NAME, Host.backend.account(GoogleSignInStandIn.EMAIL)!!.name)
    }

    @Test fun facebookWithoutItsAppSignsInThroughTheBrowser() = welcome { scenario ->
        compose.onNodeWithText("Continue with Facebook").performScrollTo().performClick()
        // The browser opens the backend's Facebook page ...
        compose.waitUntil(10_000) { shadowOf(Host.app).peekNextStartedActivity() != null }
        // The started intent's data is the page the browser was sent to.
        val page = shadowOf(Host.app).nextStartedActivity.data!!
        assertEquals("/fb/app", page.path)
        // ... which signs in and sends the browser back to the app with a one-time code.
        val back = (URL(page.toString()).openConnection() as HttpURLConnection).run {
            // Redirects aren't followed, so the 302 and its Location header can be read directly.
            instanceFollowRedirects = false
            assertEquals(302, responseCode)
            getHeaderField("Location")
        }
        // The return link reaches the running activity as a new intent, as it would when the
        // browser hands back; onActivity runs this on the main thread.
        scenario.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, Intent(Intent.ACTION_VIEW, Uri.parse(back))) }
        compose.waitUntil(10_000) { shows("permissions") }
        signedIn()
    }
}

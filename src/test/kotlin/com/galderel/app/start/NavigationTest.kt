package com.galderel.app.start

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.test.core.app.ActivityScenario
import com.galderel.app.DeepLinks
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.Settings
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start's routing: a tapped galderel://open/... link (OpenDeepLink), signed in and signed out (a team member's start: SignInTest). */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    @get:Rule val compose = Host.composeRule()

    private fun shows(tag: String) = compose.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty()
    /**
     * The link is the Intent's data, which is how a tapped link starts the activity.
     */
    private fun link(uri: String) = Intent(Host.app, MainActivity::class.java).setData(Uri.parse(uri))

    /**
     * Signs up email, then restarts the app with the returned token in its settings and returns
     * that token. The default settings mark onboarding and the intro as done, so the start goes
     * straight past them.
     */
    private fun signedIn(email: String, settings: (String) -> Settings = { Settings(authToken = it, onboarded = true, introSeen = true) }): String {
        Host.fresh()
        // DeepLinks.open is read through the type itself, so a link left over from an earlier test
        // would otherwise be routed here.
        DeepLinks.open.value = null
        val token = Host.signUp(email)
        Host.fresh(AppState(settings = settings(token)))
        return token
    }

    @Test fun aChatLinkOpensItsThread() {
        val email = "link-chat@example.com"
        signedIn(email)
        // The returned chat id, such as c1 for the account's first chat, becomes the link's path.
        val chat = Host.backend.customerWrites(email, "Esi", "+233241112222", "Is the blue dress in stock?", "whatsapp")
        ActivityScenario.launch<MainActivity>(link("galderel://open/chat/$chat?name=Esi")).use {
            compose.waitUntil(30_000) { shows("thread") }
            compose.waitUntil(30_000) { compose.onAllNodes(hasText("Is the blue dress in stock?", substring = true)).fetchSemanticsNodes().isNotEmpty() }
            // Routing the link clears it, so it is not opened a second time.
            assertEquals(null, DeepLinks.open.value)
        }
    }

    @Test fun signedOutALinkWaitsAndRoutesNothing() {
        Host.fresh(AppState(settings = Settings(introSeen = true)))
        DeepLinks.open.value = null
        ActivityScenario.launch<MainActivity>(link("galderel://open/chats")).use {
            compose.waitUntil(30_000) { shows("welcome") }
            // Lets any routing the link could start settle before checking that the chats screen
            // never appeared.
            compose.waitForIdle()
            assertEquals(false, shows("chats"))
            assertEquals(Uri.parse("galderel://open/chats"), DeepLinks.open.value)
        }
        // Clears the link that is still pending so it does not reach later tests.
        DeepLinks.open.value = null
    }
}

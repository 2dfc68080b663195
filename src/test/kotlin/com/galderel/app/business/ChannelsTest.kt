/*
 * Exercises the Chat apps settings reached from the Replies tab, for WhatsApp and Facebook.
 * openApp navigates to one app's settings. finishSignupInBrowser takes the page the app asked the
 * system to open and requests it directly, with the part from "&app=1" cut off. It then pauses and
 * resumes the activity so the app picks up the connection. Each test checks both the stored app
 * state and the account on Host.backend. The Facebook test also cuts off the API once, to check
 * that a failed disconnect leaves the pages connected.
 */
package com.galderel.app.business

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.BusinessProfile
import com.galderel.app.people.see
import com.galderel.app.people.signedIn
import com.galderel.app.people.tapTab
import java.net.URL
import java.time.Duration
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Chat apps, from the Replies tab's Chat apps (route social): a channel's settings, and the official WhatsApp and Facebook pages. */
@RunWith(RobolectricTestRunner::class)
class ChannelsTest {
    @get:Rule val compose = Host.composeRule()
    private fun state() = Host.stored()

    /** The browser the connect flow opened: its page is opened here, as the provider's signup would end. */
    private fun finishSignupInBrowser(scenario: ActivityScenario<MainActivity>) {
        // Waits until an activity start has been recorded on the application; the next line
        // consumes it.
        compose.waitUntil(10_000) { shadowOf(Host.app).peekNextStartedActivity() != null }
        URL(shadowOf(Host.app).nextStartedActivity.dataString!!.substringBefore("&app=1")).readText()
        // From RESUMED, moving to STARTED pauses the activity, and moving back to RESUMED resumes
        // it.
        scenario.moveToState(Lifecycle.State.STARTED)
        scenario.moveToState(Lifecycle.State.RESUMED)
    }

    private fun openApp(scenario: ActivityScenario<MainActivity>, app: String) {
        compose.see("Replies"); compose.tapTab("Replies")
        compose.see("Chat apps"); compose.onNodeWithText("Chat apps").performClick()
        compose.see("Allow notification access")
        compose.onNode(hasText(app)).performScrollTo().performClick()
        compose.see("Message for $app")
    }

    @Test fun whatsAppIsSwitchedOnConnectedWithItsMessageAndDisconnected() {
        signedIn("wa@example.com", AppState(profile = BusinessProfile(name = "Ama's Kitchen")))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openApp(scenario, "WhatsApp")
            // The content description picks the switch for WhatsApp, which turns the channel on.
            compose.onNodeWithContentDescription("WhatsApp").performClick()
            // Expects the settings page to have exactly one editable field, the message.
            compose.onNode(hasSetTextAction()).performTextReplacement("Hi, Ama's Kitchen here. We'll answer soon.")
            compose.onNodeWithText("Connect").performScrollTo().performClick()
            finishSignupInBrowser(scenario)
            compose.see("Reply through the official account")
            // Switches replies to the official account before saving.
            compose.onNodeWithContentDescription("Official replies").performClick()
            compose.onNodeWithText("Save").performScrollTo().performClick()
            compose.see("Allow notification access")
            // The store and the stand-in are written off the main thread (the connection comes with
            // the account's refresh on resume): wait for both.
            compose.waitUntil(10_000) { state().settings.let { it.channelMessages["WhatsApp"] != null && it.waConnected } && Host.backend.account("wa@example.com")!!.home.waSettings != null }
            val s = state().settings
            assertTrue("WhatsApp" in s.socialApps)
            assertEquals("Hi, Ama's Kitchen here. We'll answer soon.", s.channelMessages["WhatsApp"])
            assertTrue(s.waConnected)
            val sent = Host.backend.account("wa@example.com")!!.home.waSettings!!
            // The message typed above reaches Host.backend as the template in the WhatsApp
            // settings.
            assertEquals("Hi, Ama's Kitchen here. We'll answer soon.", sent["template"]!!.jsonPrimitive.content)

            compose.onNode(hasText("WhatsApp")).performScrollTo().performClick()
            compose.see("Disconnect"); compose.onNodeWithText("Disconnect").performScrollTo().performClick()
            compose.see("Not connected")
            // After Disconnect, the account on Host.backend is no longer connected.
            assertTrue(!Host.backend.account("wa@example.com")!!.home.waConnected)
        }
    }

    @Test fun facebookPagesAreConnectedAndDisconnected() {
        signedIn("fb@example.com", AppState(profile = BusinessProfile(name = "Ama's Kitchen")))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openApp(scenario, "Facebook")
            compose.onNodeWithText("Connect").performScrollTo().performClick()
            finishSignupInBrowser(scenario)
            compose.see("Connected · Ama Owusu")
            // With the server out of reach the pages stay connected, and say so.
            val api = System.setProperty("galderel.api", "http://127.0.0.1:1")
            try {
                compose.onNodeWithText("Disconnect").performScrollTo().performClick()
                // Runs about one second in twenty steps, advancing the main looper and giving
                // background threads real time. This lets the failed request and its handling
                // finish before the checks.
                repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
            } finally { System.setProperty("galderel.api", api) }
            compose.onNodeWithText("Connected · Ama Owusu").assertExists()
            assertTrue(state().metaChannels.isNotEmpty())
            compose.onNodeWithText("Disconnect").performScrollTo().performClick()
            compose.see("Not connected")
            // The server's pages are gone as soon as "Not connected" shows, but the stored
            // channels are cleared later, hence the wait that follows.
            assertTrue(Host.backend.account("fb@example.com")!!.home.metaPages.isEmpty())
            compose.waitUntil(10_000) { state().metaChannels.isEmpty() }
            assertTrue(state().metaChannels.isEmpty())
        }
    }
}

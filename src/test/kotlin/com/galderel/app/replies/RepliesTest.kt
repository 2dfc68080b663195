/*
 * Exercises the Replies tab against the app's stored state. Each test seeds an account on the Host
 * backend with a plan and shop name, launches MainActivity and acts through Compose. It then
 * checks the screen, GalderelStore's state or the backend account. state() drains the main looper
 * before taking the store's current value, and the tests poll it because the store catches up
 * after the screen; openMessages is the shared route into the reply-message editor.
 */
package com.galderel.app.replies

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.BusinessProfile
import com.galderel.app.data.GalderelStore
import com.galderel.app.data.Plan
import com.galderel.app.data.Settings
import com.galderel.app.data.Trigger
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** The Replies tab: a rule switched, a reply message edited, and an AI-written one (plan.ai only). */
@RunWith(RobolectricTestRunner::class)
class RepliesTest {
    @get:Rule val compose = Host.composeRule()

    // A shop without a name takes the server's templates at each refresh (a new phone's), and the
    // start's refreshes run as a test edits: [shop] names it where a test edits a message.
    private fun start(email: String, plan: String = "FREE", shop: String = "") {
        Host.fresh()
        val token = Host.signUp(email)
        // The backend plan and Settings.plan get the same name, so both sides agree from the
        // start; Plan.valueOf throws on a name that is not a Plan entry.
        Host.backend.account(email)!!.plan = plan
        Host.fresh(AppState(settings = Settings(authToken = token, onboarded = true, introSeen = true, plan = Plan.valueOf(plan)), profile = BusinessProfile(shop)))
    }
    private fun has(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Idling the main looper first runs the work the UI queued, so first() sees the store after
     * it; runBlocking is needed because first suspends.
     */
    private fun state() = runBlocking { shadowOf(Looper.getMainLooper()).idle(); GalderelStore.get(Host.app).state.first() }
    private fun openMessages() {
        // The home tag marks that the signed-in shell has drawn, so the tab click has something to
        // hit.
        compose.waitUntil(10_000) { compose.onAllNodes(hasTestTag("home")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("Replies") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
        compose.waitUntil(5_000) { has("Edit reply messages") }
        compose.onNodeWithText("Edit reply messages").performScrollTo().performClick()
        // Waiting on Write with AI confirms the editor opened.
        compose.waitUntil(5_000) { has("Write with AI") }
    }

    @Test fun aRuleIsSwitched() {
        start("rules@example.com")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(10_000) { compose.onAllNodes(hasTestTag("home")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(hasText("Replies") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
            compose.waitUntil(5_000) { has("REPLY WHEN") }
            // Read the flag instead of assuming a default, so the test holds whichever way the
            // BUSY rule starts.
            val before = state().rule(Trigger.BUSY).enabled
            compose.onNodeWithContentDescription("Busy").performScrollTo().performClick()
            // The switch described Busy must show the opposite state before the store is checked.
            compose.waitUntil(5_000) { compose.onAllNodes(hasContentDescription("Busy") and (if (before) isOff() else isOn())).fetchSemanticsNodes().isNotEmpty() }
            compose.waitUntil(5_000) { state().rule(Trigger.BUSY).enabled == !before } // the store takes it after the screen
        }
    }

    @Test fun aRuleMessageIsEdited() {
        start("message@example.com", shop = "Ama Fabrics")
        ActivityScenario.launch(MainActivity::class.java).use {
            openMessages()
            // The editor's single field holds the missed-call message; the {name} placeholder is
            // stored as typed, as the wait below compares the raw text.
            compose.onNode(hasSetTextAction()).performTextReplacement("Sorry we missed you, {name}. We'll call back.")
            compose.onNodeWithText("Save").performScrollTo().performClick()
            compose.waitUntil(5_000) { state().rule(Trigger.MISSED).message == "Sorry we missed you, {name}. We'll call back." }
            compose.waitUntil(5_000) { has("Edit reply messages") } // back to the rules
        }
    }

    @Test fun aiWritingWithoutAiOnThePlanLeadsToPlans() {
        start("noai@example.com")
        ActivityScenario.launch(MainActivity::class.java).use {
            openMessages()
            compose.onNodeWithText("Write with AI").performScrollTo().performClick()
            // On the FREE plan the tap leaves the editor, which the vanishing button shows, and
            // the backend plan stays FREE, so leaving for plans buys nothing by itself.
            compose.waitUntil(5_000) { !has("Write with AI") }
            assertEquals("FREE", Host.backend.account("noai@example.com")!!.plan)
        }
    }

    @Test fun aiWritesADraftOnAnAiPlan() {
        start("ai@example.com", "AI")
        ActivityScenario.launch(MainActivity::class.java).use {
            openMessages()
            // The draft starts from the typed text; the expected result keeps {name} as a
            // placeholder and turns {business}, for a shop with no name, into us.
            compose.onNode(hasSetTextAction()).performTextReplacement("Hi there, {business} will call you back.")
            compose.onNodeWithText("Write with AI").performScrollTo().performClick()
            // Wait for the attribution line before checking the draft text.
            compose.waitUntil(10_000) { has("Written by Lumo AI.") }
            compose.onNodeWithText("Hi {name}, us will call you back.").assertExists()
        }
    }
}

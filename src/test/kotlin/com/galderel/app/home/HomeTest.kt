/*
 * Launches MainActivity on an account that is already signed up and onboarded, then drives the
 * home dashboard through Compose semantics. One test flips the auto-reply switch and waits until
 * both the screen text and the state read back through Host.stored() show it on. The other opens
 * four cards in turn, returning home with the back dispatcher between them, and checks that each
 * opens the screen carrying the expected test tag.
 */
package com.galderel.app.home

import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.Settings
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home dashboard: the auto-reply switch, stored in the app's state; where its cards lead. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule val compose = Host.composeRule()

    @Test fun theSwitchTurnsAutoReplyOn() {
        // The first fresh start gives signUp an empty state to register into; the second installs
        // state holding its token, with onboarding and the intro marked done, so the app opens
        // straight on home.
        Host.fresh()
        val token = Host.signUp("home@example.com")
        Host.fresh(AppState(settings = Settings(authToken = token, onboarded = true, introSeen = true, autoReplyOn = false)))
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(10_000) { compose.onAllNodes(hasTestTag("home")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Auto-reply is paused").assertExists()
            compose.onNodeWithContentDescription("Auto-reply").performClick()
            compose.waitUntil(5_000) { compose.onAllNodes(androidx.compose.ui.test.hasText("Auto-reply is on")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithContentDescription("Auto-reply").assertIsOn()
            // A switch drawn as on is not enough: this waits until the change has also been
            // written to the stored app state.
            compose.waitUntil(5_000) { Host.stored().settings.autoReplyOn }
        }
    }

    /**
     * A screen counts as open once any node carries its test tag.
     */
    private fun shows(tag: String) = compose.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty()

    @Test fun theProfileCardAndTheQuickActionsLeadWhereTheySay() {
        Host.fresh()
        val token = Host.signUp("home-links@example.com")
        Host.fresh(AppState(settings = Settings(authToken = token, onboarded = true, introSeen = true)))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            fun backHome() {
                // Goes back through the activity's own dispatcher, as a user's back press would,
                // then waits until home shows again.
                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                compose.waitUntil(10_000) { shows("home") }
            }
            compose.waitUntil(10_000) { shows("home") }
            // No business name yet: the profile wizard opens at its first step.
            compose.onNodeWithText("Complete your business profile").performScrollTo().performClick()
            // The "biz0" tag marks the wizard's first step, which the comment above ties to the
            // account having no business name.
            compose.waitUntil(10_000) { shows("biz0") }
            backHome()
            compose.onNodeWithText("Campaign (bulk SMS)").performScrollTo().performClick()
            compose.waitUntil(10_000) { shows("bulk") }
            backHome()
            compose.onNodeWithText("Calls, replies and performance").performScrollTo().performClick()
            compose.waitUntil(10_000) { shows("reports") }
            // The phone grants nothing yet: the Finish setup banner opens the permission checklist.
            backHome()
            compose.onNodeWithText("Finish setup").performScrollTo().performClick()
            compose.waitUntil(10_000) { shows("permissions") }
        }
    }
}

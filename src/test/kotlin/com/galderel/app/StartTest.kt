package com.galderel.app

import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.galderel.app.data.AppState
import com.galderel.app.data.Settings
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: MainActivity comes up in its host, against the backend stand-in, on its first screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val compose = Host.composeRule()

    @Test fun aFirstStartShowsTheSplashThenTheIntroThatSkipsToSignIn() {
        Host.fresh()
        ActivityScenario.launch(MainActivity::class.java).use {
            // With the clock held, the first frame shows the splash before it has time to leave;
            // the clock is let run again afterwards so the splash can go.
            compose.mainClock.autoAdvance = false
            compose.mainClock.advanceTimeByFrame()
            compose.onNodeWithTag("splash").assertExists()
            compose.mainClock.autoAdvance = true
            compose.waitUntil(5_000) { !exists("splash") }
            compose.onNodeWithTag("intro").assertExists()
            // Signed out there is no bottom bar.
            compose.onNodeWithText("Chats").assertDoesNotExist()
            // Skip stores that the intro was seen and goes on to sign in.
            compose.onNodeWithText("Skip").performClick()
            compose.waitUntil(5_000) { exists("welcome") && Host.stored().settings.introSeen }
        }
    }

    @Test fun aSignedInOwnerStartsHomeWithTheTabs() {
        Host.fresh()
        val token = Host.signUp("start@example.com")
        Host.fresh(AppState(settings = Settings(authToken = token, onboarded = true, introSeen = true)))
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(5_000) { exists("home") }
            // Each label has to sit on a node with the Tab role, so the same text elsewhere on the
            // screen doesn't count.
            for (label in listOf("Home", "Chats", "Replies", "Contacts", "More")) compose.onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).assertExists()
        }
    }

    /**
     * fetchSemanticsNodes gives an empty list when nothing matches instead of throwing, so this
     * can be polled.
     */
    private fun exists(tag: String) = compose.onAllNodesWithTagList(tag).isNotEmpty()

    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTagList(tag: String) =
        onAllNodes(androidx.compose.ui.test.hasTestTag(tag)).fetchSemanticsNodes()
}

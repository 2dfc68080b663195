package com.galderel.app.home

import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.GalderelStore
import com.galderel.app.data.Settings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home dashboard: the auto-reply switch, stored in the app's state. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun theSwitchTurnsAutoReplyOn() {
        Host.fresh()
        val token = Host.signUp("home@example.com")
        Host.fresh(AppState(settings = Settings(authToken = token, onboarded = true, introSeen = true, autoReplyOn = false)))
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(10_000) { compose.onAllNodes(hasTestTag("home")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Auto-reply is paused").assertExists()
            compose.onNodeWithContentDescription("Auto-reply").performClick()
            compose.waitUntil(5_000) { compose.onAllNodes(androidx.compose.ui.test.hasText("Auto-reply is on")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithContentDescription("Auto-reply").assertIsOn()
            assertTrue(runBlocking { GalderelStore.get(Host.app).state.first().settings.autoReplyOn })
        }
    }
}

/*
 * Drives a two-chat bulk delete from the chats selection bar against the stub backend and checks
 * that only the unselected chat is left, both on screen and in the backend's chat map. The test
 * seeds three customer chats. It long-presses one row to start selecting, taps a second to add it,
 * then taps the bar's Delete icon and the dialog's Delete button in that order. The shown
 * predicate drives every wait, and the backend map is checked again once the activity has closed.
 */
package com.galderel.app.chats

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.Settings
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The chats selection bar's Delete (BulkDeleteConfirm, then BulkDeleteAction): asked first, then gone for the team. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ChatsDeleteTest {
    @get:Rule val compose = Host.composeRule()

    /**
     * Matches by substring and reads the node list instead of asserting, so it returns false when
     * nothing matches and can sit inside waitUntil. The catch is that "Chats" also matches any
     * label containing that word.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test fun chosenChatsAreDeletedOnceTheQuestionIsAnswered() {
        val email = "chats-delete@example.com"
        Host.fresh()
        val token = Host.signUp(email)
        // Host.fresh runs a second time so the app state starts with the new token and with
        // onboarded and introSeen already true.
        Host.fresh(AppState(settings = Settings(authToken = token, onboarded = true, introSeen = true)))
        val kofi = Host.backend.customerWrites(email, "Kofi", "+233201111111", "Hello", "whatsapp")
        Host.backend.customerWrites(email, "Esi", "+233202222222", "Hi there", "telegram")
        Host.backend.customerWrites(email, "Ama", "+233203333333", "Good morning", "web")
        // This map is read again after the delete, so the closing checks depend on the backend
        // removing entries from this same map.
        val chats = Host.backend.account(email)!!.chats
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(10_000) { shown("Chats") }
            // The tab is matched by its text and Role.Tab together, because the substring wait
            // above can match other nodes that contain "Chats".
            compose.onNode(hasText("Chats") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
            compose.waitUntil(10_000) { shown("Esi") && shown("Ama") }
            // The long press starts selection. After it, a plain tap on Ama adds that row instead
            // of opening it, which gives the "2 chats" count the dialog shows.
            compose.onNodeWithText("Esi").performTouchInput { longClick() }
            compose.onNodeWithText("Ama").performClick()
            // This first Delete is the selection bar's icon, found by content description. The
            // Delete at the confirmation step is the dialog's button, found by text.
            compose.onNodeWithContentDescription("Delete").performClick()
            compose.waitUntil(5_000) { shown("Delete 2 chats?") }
            compose.onNodeWithText("Delete").performClick()
            // The wait needs the backend and the list to agree: only Kofi's id remains and neither
            // deleted name is drawn.
            compose.waitUntil(10_000) { chats.keys == setOf(kofi) && !shown("Esi") && !shown("Ama") }
            compose.onNodeWithText("Kofi").assertExists()
        }
        assertEquals(setOf(kofi), chats.keys)
    }
}

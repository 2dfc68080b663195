package com.galderel.app.chats

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chats tab: the list with its filters, the selection bar's actions, and a new SMS from the pencil. */
@RunWith(RobolectricTestRunner::class)
class ChatsTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun signedIn(email: String) {
        Host.fresh()
        val token = Host.signUp(email)
        Host.fresh(AppState(settings = Settings(authToken = token, onboarded = true, introSeen = true)))
    }

    private fun openChats() {
        compose.waitUntil(10_000) { shown("Chats") }
        compose.onNode(hasText("Chats") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test fun customersMessagesAreListedAndTheUnreadFilterKeepsUnreadOnes() {
        val email = "chats-list@example.com"
        signedIn(email)
        Host.backend.customerWrites(email, "Kofi", "+233201111111", "Do you deliver to Tema?", "whatsapp")
        val read = Host.backend.customerWrites(email, "Esi", "+233202222222", "Thanks, got it", "telegram")
        Host.backend.account(email)!!.chats[read]!!.unread = 0
        ActivityScenario.launch(MainActivity::class.java).use {
            openChats()
            compose.waitUntil(10_000) { shown("Do you deliver to Tema?") }
            compose.onNodeWithText("Esi").assertExists()
            compose.onNodeWithText("Unread").performClick()
            compose.waitUntil(5_000) { !shown("Esi") }
            compose.onNodeWithText("Kofi").assertExists()
        }
    }

    @Test fun aNewSmsGoesOutUnderTheSenderIdAndIsCharged() {
        val email = "chats-sms@example.com"
        signedIn(email)
        Host.backend.account(email)!!.smsCredits = 3
        ActivityScenario.launch(MainActivity::class.java).use {
            openChats()
            compose.onNodeWithContentDescription("New SMS").performClick()
            compose.waitUntil(5_000) { shown("Phone number") }
            compose.onNode(hasSetTextAction() and hasText("Phone number")).performTextInput("0201234567")
            compose.onNode(hasSetTextAction() and hasText("Message")).performTextInput("Your order is ready.")
            compose.onNodeWithText("Send").performClick()
            compose.waitUntil(10_000) { shown("Sent.") }
        }
        val acct = Host.backend.account(email)!!
        assertEquals("Your order is ready.", acct.outbox.single().text)
        assertEquals(2, acct.smsCredits)
    }

    @Test fun aNewSmsWithoutCreditsShowsTheRefusalAndKeepsTheText() {
        val email = "chats-sms-none@example.com"
        signedIn(email)
        ActivityScenario.launch(MainActivity::class.java).use {
            openChats()
            compose.onNodeWithContentDescription("New SMS").performClick()
            compose.waitUntil(5_000) { shown("Phone number") }
            compose.onNode(hasSetTextAction() and hasText("Phone number")).performTextInput("0201234567")
            compose.onNode(hasSetTextAction() and hasText("Message")).performTextInput("Hello")
            compose.onNodeWithText("Send").performClick()
            compose.waitUntil(10_000) { shown("Not enough SMS credits.") }
            compose.onNodeWithText("Hello").assertExists()
        }
        assertEquals(0, Host.backend.account(email)!!.outbox.size)
    }

    @Test fun aSelectionIsPinnedAndStarredForEveryChosenChat() {
        val email = "chats-pin@example.com"
        signedIn(email)
        val kofi = Host.backend.customerWrites(email, "Kofi", "+233201111111", "Hello", "whatsapp")
        val esi = Host.backend.customerWrites(email, "Esi", "+233202222222", "Hi there", "telegram")
        val ama = Host.backend.customerWrites(email, "Ama", "+233203333333", "Good morning", "web")
        val chats = Host.backend.account(email)!!.chats
        chats[kofi]!!.updated -= 60_000 // the oldest, last in the list
        ActivityScenario.launch(MainActivity::class.java).use {
            openChats()
            compose.waitUntil(10_000) { shown("Esi") && shown("Ama") }
            compose.onNodeWithText("Esi").performTouchInput { longClick() }
            compose.onNodeWithText("Ama").performClick()
            compose.onNodeWithText("2 selected").assertExists()
            compose.onNodeWithContentDescription("Pin").performClick()
            compose.waitUntil(10_000) { chats[esi]!!.pinned && chats[ama]!!.pinned }
            compose.onNodeWithText("Esi").performTouchInput { longClick() }
            compose.onNodeWithText("Ama").performClick()
            compose.onNodeWithContentDescription("Star").performClick()
            compose.waitUntil(10_000) { chats[esi]!!.starred && chats[ama]!!.starred }
        }
        assertTrue(chats[kofi]!!.let { !it.pinned && !it.starred })
    }

    @Test fun anArchivedChatShowsUnderArchivedAndMovesBackToTheInbox() {
        val email = "chats-archive@example.com"
        signedIn(email)
        val kofi = Host.backend.customerWrites(email, "Kofi", "+233201111111", "Hello", "whatsapp")
        Host.backend.customerWrites(email, "Esi", "+233202222222", "Hi there", "telegram")
        val chat = Host.backend.account(email)!!.chats[kofi]!!
        ActivityScenario.launch(MainActivity::class.java).use {
            openChats()
            compose.waitUntil(10_000) { shown("Kofi") }
            compose.onNodeWithText("Kofi").performTouchInput { longClick() }
            compose.onNodeWithContentDescription("Archive").performClick()
            compose.waitUntil(10_000) { chat.status == "done" && !shown("Kofi") }
            compose.onNodeWithText("Archived").performClick()
            compose.waitUntil(10_000) { shown("Kofi") }
            compose.onNodeWithText("Esi").assertDoesNotExist()
            compose.onNodeWithText("Kofi").performTouchInput { longClick() }
            compose.onNodeWithContentDescription("Move to inbox").performClick()
            compose.waitUntil(10_000) { chat.status == "open" && !shown("Kofi") }
        }
    }

    @Test fun aChosenChatIsAssignedToATeamMemberAndBackToNobody() {
        val email = "chats-assign@example.com"
        signedIn(email)
        val acct = Host.backend.account(email)!!
        acct.team[7L] = "Yaw Mensah"
        val chat = acct.chats[Host.backend.customerWrites(email, "Kofi", "+233201111111", "Hello", "whatsapp")]!!
        ActivityScenario.launch(MainActivity::class.java).use {
            openChats()
            compose.waitUntil(10_000) { shown("Kofi") }
            compose.onNodeWithText("Kofi").performTouchInput { longClick() }
            compose.onNodeWithContentDescription("Assign").performClick()
            compose.waitUntil(10_000) { shown("Yaw Mensah") }
            compose.onNodeWithText("Yaw Mensah").performClick()
            compose.waitUntil(10_000) { chat.assignedTo == 7L && shown("→ Yaw Mensah") }
            compose.onNodeWithText("Kofi").performTouchInput { longClick() }
            compose.onNodeWithContentDescription("Assign").performClick()
            compose.waitUntil(10_000) { shown("Nobody (unassign)") }
            compose.onNodeWithText("Nobody (unassign)").performClick()
            compose.waitUntil(10_000) { chat.assignedTo == null && !shown("→ Yaw Mensah") }
        }
    }

    @Test fun theAllowanceBarCountsTheChatsAndLeadsToThePlans() {
        val email = "chats-allowance@example.com"
        signedIn(email)
        Host.backend.customerWrites(email, "Kofi", "+233201111111", "Hello", "whatsapp")
        ActivityScenario.launch(MainActivity::class.java).use {
            openChats()
            compose.waitUntil(10_000) { shown("1 of 50 chats on the Free plan") }
            compose.onNodeWithText("1 of 50 chats", substring = true).performClick()
            compose.waitUntil(10_000) { shown("Plan and credits") }
        }
    }
}

package com.galderel.app.chats

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performScrollTo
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface

/** One conversation, opened from the chats list: replying, the AI/human switch and the actions sheet. */
@RunWith(RobolectricTestRunner::class)
class ThreadTest {
    @get:Rule val compose = createEmptyComposeRule()

    /** Signs [email] up, lets Kofi write in, and returns the chat id; [plan] is the account's plan. */
    private fun kofiWrites(email: String, plan: String = "FREE"): String {
        Host.fresh()
        val token = Host.signUp(email)
        Host.backend.account(email)!!.plan = plan
        Host.fresh(AppState(settings = Settings(authToken = token, onboarded = true, introSeen = true)))
        return Host.backend.customerWrites(email, "Kofi", "+233201234567", "Do you deliver to Tema?", "whatsapp")
    }

    private fun openThread() {
        compose.waitUntil(10_000) { shown("Chats") }
        compose.onNode(hasText("Chats") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
        compose.waitUntil(10_000) { shown("Kofi") }
        compose.onNodeWithText("Kofi").performClick()
        compose.waitUntil(10_000) { shown("🤖 AI") && shown("Do you deliver to Tema?") }
    }

    private fun more(item: String) {
        compose.onNodeWithContentDescription("More").performClick()
        compose.waitUntil(5_000) { shown(item) }
        compose.onNodeWithText(item).performClick()
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test fun openingAThreadReadsItAndATypedReplyIsSent() {
        val email = "thread-reply@example.com"
        val chat = kofiWrites(email)
        ActivityScenario.launch(MainActivity::class.java).use {
            openThread()
            compose.onNode(hasSetTextAction()).performTextInput("Yes, tomorrow morning.")
            compose.onNodeWithContentDescription("Send").performClick()
            val thread = Host.backend.account(email)!!.chats[chat]!!
            compose.waitUntil(10_000) { thread.messages.last().role == "business" }
            assertEquals("Yes, tomorrow morning.", thread.messages.last().text)
            assertEquals(0, thread.unread)
        }
    }

    @Test fun theModeLabelHandsTheChatToAHuman() {
        val email = "thread-mode@example.com"
        val chat = kofiWrites(email)
        ActivityScenario.launch(MainActivity::class.java).use {
            openThread()
            compose.onNodeWithText("🤖 AI").performClick()
            compose.waitUntil(10_000) { shown("🙋 You") }
        }
        assertEquals("human", Host.backend.account(email)!!.chats[chat]!!.mode)
    }

    @Test fun askingForABigFilePutsTheUploadLinkInTheComposer() {
        val email = "thread-big@example.com"
        val chat = kofiWrites(email)
        ActivityScenario.launch(MainActivity::class.java).use {
            openThread()
            more("Ask for a big file (link)")
            val acct = Host.backend.account(email)!!
            compose.waitUntil(10_000) { acct.bigAsks.isNotEmpty() && shown("/big/") }
            assertEquals(chat, acct.bigAsks.values.single())
            compose.onNodeWithText("/big/${acct.bigAsks.keys.single()}", substring = true).assertExists()
        }
    }

    @Test fun anAiSuggestionNeedsTheAiPlan() {
        kofiWrites("thread-ai-free@example.com")
        ActivityScenario.launch(MainActivity::class.java).use {
            openThread()
            more("Suggest a reply (AI)")
            compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "AI suggestions need the AI plan." }
        }
    }

    @Test fun onTheAiPlanASuggestionFillsTheComposer() {
        kofiWrites("thread-ai@example.com", plan = "AI")
        ActivityScenario.launch(MainActivity::class.java).use {
            openThread()
            more("Suggest a reply (AI)")
            compose.waitUntil(10_000) { shown("Thanks for your message.") }
        }
    }

    @Test fun theCustomerSheetSavesTagsAndANote() {
        val email = "thread-tags@example.com"
        val chat = kofiWrites(email)
        ActivityScenario.launch(MainActivity::class.java).use {
            openThread()
            more("Customer details")
            compose.waitUntil(5_000) { shown("Save tags") }
            compose.onNode(hasSetTextAction() and hasText("Tags")).performTextInput("vip, wholesale,")
            compose.onNodeWithText("Save tags").performScrollTo().performClick()
            val thread = Host.backend.account(email)!!.chats[chat]!!
            compose.waitUntil(10_000) { thread.tags == listOf("vip", "wholesale") }
            compose.onNode(hasSetTextAction() and hasText("Note")).performScrollTo().performTextInput("Pays on delivery")
            compose.onNodeWithText("Save note").performScrollTo().performClick()
            compose.waitUntil(10_000) { thread.note == "Pays on delivery" }
        }
    }

    @Test fun aPickedDateAndTimeAreBookedAndSentToTheCustomer() {
        val email = "thread-schedule@example.com"
        val chat = kofiWrites(email)
        ActivityScenario.launch(MainActivity::class.java).use {
            openThread()
            more("Set an appointment")
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2030, 0, 15) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            compose.waitForIdle()
            (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(9, 5) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            val acct = Host.backend.account(email)!!
            compose.waitUntil(10_000) { acct.chats[chat]!!.messages.last().role == "business" }
            assertEquals("You're booked for 2030-01-15 at 09:05. See you then!", acct.chats[chat]!!.messages.last().text)
            val deal = acct.people.deals.values.single()
            assertEquals("\"2030-01-15\"", deal["due"].toString())
            assertEquals("\"Appointment at 09:05\"", deal["dueNote"].toString())
        }
    }
}

package com.galderel.app.people

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.BroadcastList
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.Phone
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Bulk SMS (Contacts → Bulk SMS) to a saved list: the credit check, the send and its history, cancel. */
@RunWith(RobolectricTestRunner::class)
class BulkTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val list = BroadcastList(1, "VIP", listOf("0201112222", "0553334444"))

    private fun openBulk() {
        compose.see("Contacts"); compose.tapTab("Contacts")
        compose.see("Bulk SMS"); compose.onNodeWithText("Bulk SMS").performClick()
        compose.see("+ VIP (2)")
    }

    /** Brings the compose list's row holding [text] into view (rows below the fold are not composed). */
    private fun scrollTo(text: String) = compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring = true))

    @Test fun moreRecipientsThanCreditsIsRefusedThenTheSendIsChargedAndListed() {
        val email = "bulk@example.com"
        signedIn(email, AppState(lists = listOf(list))) { it.plan = "BUSINESS"; it.smsCredits = 1 }
        ActivityScenario.launch(MainActivity::class.java).use {
            openBulk()
            scrollTo("SMS credits"); compose.see("1 SMS credits")
            compose.onNode(hasSetTextAction() and hasText("Message")).performTextInput("Hi {{name}}, 10% off today")
            compose.onNodeWithText("+ VIP (2)").performClick()
            scrollTo("Send to 2"); compose.onNodeWithText("Send to 2").performClick()
            compose.see("Not enough SMS credits")
            assertEquals(0, Host.backend.account(email)!!.outbox.size)
        }
        Host.backend.account(email)!!.smsCredits = 5
        ActivityScenario.launch(MainActivity::class.java).use {
            openBulk()
            scrollTo("SMS credits"); compose.see("5 SMS credits")
            compose.onNode(hasSetTextAction() and hasText("Message")).performTextInput("Hi {{name}}, 10% off today")
            compose.onNodeWithText("+ VIP (2)").performClick()
            scrollTo("Send to 2"); compose.onNodeWithText("Send to 2").performClick()
            compose.waitUntil(10_000) { Host.backend.account(email)!!.outbox.size == 2 }
            assertEquals(3, Host.backend.account(email)!!.smsCredits)
            compose.see("2/2 sent")
        }
    }

    @Test fun aScheduledBroadcastIsCancelledFromTheHistoryAndItsCreditsComeBack() {
        val email = "cancel@example.com"
        signedIn(email, AppState(lists = listOf(list))) {
            it.plan = "BUSINESS"; it.smsCredits = 4
            val later = System.currentTimeMillis() + 3_600_000
            runBlocking { GalderelApi.bulkSend(GalderelApi.BulkSend("Sale tomorrow", list.numbers.map { n -> GalderelApi.Recipient(n) }, later)).getOrThrow() }
        }
        assertEquals(2, Host.backend.account(email)!!.smsCredits)
        ActivityScenario.launch(MainActivity::class.java).use {
            openBulk()
            compose.onNodeWithText("History").performClick()
            compose.see("Sale tomorrow"); compose.onNodeWithText("Sale tomorrow").performClick()
            compose.see("Cancel send"); compose.onNodeWithText("Cancel send").performClick()
            compose.waitUntil(10_000) { Host.backend.account(email)!!.people.jobs.single().status == "cancelled" }
            assertEquals(4, Host.backend.account(email)!!.smsCredits)
            assertEquals(0, Host.backend.account(email)!!.outbox.size)
            compose.see("cancelled · 0/0 sent")
        }
    }
}

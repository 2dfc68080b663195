/*
 * Checks the reports screen against data put straight into the Host backend before the app starts:
 * customer chats, missed-call chats with and without answers, outbox texts and a mailbox. Each
 * test seeds the account, restarts the app signed in and opens the report from the More tab. The
 * second test then switches period and checks which calls count as answered and how much mail
 * arrived.
 */
package com.galderel.app.reports

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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
import stub.backend.Mail
import stub.backend.MailBox
import stub.backend.Msg
import stub.backend.Sent

/** Reports: the numbers come from the account's own chats on the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ReportsTest {
    @get:Rule val compose = Host.composeRule()

    private fun has(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    @Test fun theReportCountsTheAccountsCustomerMessages() {
        val email = "reports@example.com"
        Host.fresh()
        val token = Host.signUp(email)
        Host.backend.customerWrites(email, "Kofi", "+233201234567", "Do you deliver?", "whatsapp")
        Host.backend.customerWrites(email, "Kofi", "+233201234567", "To Tema", "whatsapp")
        Host.backend.customerWrites(email, "Ama", "+233241234567", "Price?", "sms")
        // Seeding comes before the fresh start, so the first load after launch already sees the
        // messages.
        Host.fresh(AppState(settings = Settings(authToken = token, onboarded = true, introSeen = true)))
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(10_000) { has("More") }
            compose.onNode(hasText("More") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
            compose.waitUntil(10_000) { has("Replies, calls and messages over time") }
            compose.onNode(hasText("Replies, calls and messages over time")).performClick()
            compose.waitUntil(10_000) { has("Customer messages per channel") }
            // three customer messages in two chats
            compose.onNode(hasText("3 total")).assertExists()
            compose.waitUntil(5_000) { has("Conversations") }
        }
    }

    /**
     * Same route as the first test, clicking the report entry by its description line.
     */
    private fun openReports() {
        compose.waitUntil(10_000) { has("More") }
        compose.onNode(hasText("More") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
        compose.waitUntil(10_000) { has("Replies, calls and messages over time") }
        compose.onNode(hasText("Replies, calls and messages over time")).performClick()
    }

    @Test fun eachPeriodShowsWhoAnsweredTheCallsAndTheMail() {
        val email = "reports-periods@example.com"
        Host.fresh()
        val token = Host.signUp(email)
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        val day = 86_400_000L
        val now = System.currentTimeMillis()
        val acct = Host.backend.account(email)!!
        // A missed call today, answered by SMS; one 20 days ago, answered in its chat.
        val call = acct.chats.getValue(Host.backend.customerWrites(email, "Kofi", "+233201234567", "Missed call", "calls")).messages.last()
        acct.outbox += Sent("+233201234567", "Sorry we missed your call", "", call.at + 1) // after the call, however long the set-up took
        val old = acct.chats.getValue(Host.backend.customerWrites(email, "Ama", "+233241234567", "Missed call", "calls"))
        // Every message of this chat is rebuilt with its time set 20 days back, which puts the
        // call outside 7 days but inside 30 and 90.
        old.messages.replaceAll { Msg(it.id, it.role, it.text, now - 20 * day, it.channel) }
        // A business reply 60,000 ms (one minute) after that call counts it as answered in its
        // chat.
        old.messages += Msg(9_000, "business", "Call you back soon", now - 20 * day + 60_000, "calls")
        acct.mailBoxes["b1"] = MailBox("b1", "shop@owner.test", "Shop").apply {
            // One inbox mail stamped now gives 1 received in every period.
            mails += Mail("m1", "order", "inbox", "Esi", "esi@client.test", "shop@owner.test", "", "Order", "Two boxes, please.", null, now)
        }
        Host.fresh(AppState(settings = Settings(authToken = token, onboarded = true, introSeen = true)))
        ActivityScenario.launch(MainActivity::class.java).use {
            openReports()
            // 30 days, the screen's first period: both calls, both answered.
            compose.waitUntil(20_000) { has("2 of 2 got a reply") }
            compose.onNodeWithText("Who answered").assertExists()
            compose.onNodeWithText("Emails").assertExists()
            compose.onNodeWithText("1 received", substring = true).assertExists()
            compose.onNodeWithText("7 days").performClick()
            // 7 days drops the 20-day-old call, leaving only today's, answered by SMS: 1 of 1.
            compose.waitUntil(10_000) { has("1 of 1 got a reply") }
            compose.onNodeWithText("90 days").performClick()
            // 90 days takes both calls back in.
            compose.waitUntil(10_000) { has("2 of 2 got a reply") }
            // Switching periods twice still leaves a single Who answered section.
            assertEquals(1, compose.onAllNodes(hasText("Who answered")).fetchSemanticsNodes().size)
        }
    }
}

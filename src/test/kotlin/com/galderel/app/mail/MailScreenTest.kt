/*
 * Drives the real MainActivity through Compose UI tests on Robolectric. withInbox signs up an
 * owner and a customer, connects a box for each through the backend HTTP API, and has the customer
 * send "Order 12" to the owner. It then restarts Host with the owner's token and walks More >
 * Flinbox Mail until that subject shows. Each test then acts in the UI and checks either the
 * screen text or the backend's stored mail (seen, starred, folder), read through inbox(). The mail
 * is sent before the second Host.fresh and the launch, so it is already there when the list first
 * loads.
 */
package com.galderel.app.mail

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.Settings
import com.galderel.app.mail.MailWorld.Companion.api
import com.galderel.app.mail.MailWorld.Companion.connect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Mail, reached from More > Flinbox Mail: a connected box's inbox, a thread opened (read, star,
 * archive, summary) and a new email sent to another box the stand-in holds.
 */
@RunWith(RobolectricTestRunner::class)
class MailScreenTest {
    @get:Rule val compose = Host.composeRule()

    /**
     * Matches on substrings, so a phrase from an email body counts.
     */
    private fun shows(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()


    // The stand-in lives as long as the JVM: each test signs up its own pair.
    private val n = System.nanoTime()
    /**
     * Both ids carry n, so each test signs up a pair of its own.
     */
    private val ownerId = "owner$n@example.com"
    private val clientId = "client$n@example.com"

    /** Owner and customer each with a box; the customer has written to the owner. Launches the app on the mail list. */
    private fun withInbox(block: () -> Unit) {
        Host.fresh()
        val owner = Host.signUp(ownerId); val client = Host.signUp(clientId)
        connect(owner, "shop@owner.test")
        val from = connect(client, "ama@client.test")
        api(client, "POST", "/v1/mail/send", """{"mailboxId":"$from","to":"shop@owner.test","cc":"","subject":"Order 12","text":"Can you deliver on Friday? I need ten boxes. Thanks, Ama."}""")
        // The second reset replaces the one at the start with settings that make the app start
        // signed in as the owner.
        Host.fresh(AppState(settings = Settings(authToken = owner, onboarded = true, introSeen = true)))
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(10_000) { shows("More") }
            // More than one node can read "More", so the Role.Tab matcher picks the bottom tab.
            compose.onNode(hasText("More") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
            compose.waitUntil(5_000) { shows("Flinbox Mail") }
            compose.onNodeWithText("Flinbox Mail").performScrollTo().performClick()
            compose.waitUntil(10_000) { shows("Order 12") }
            block()
        }
    }
    /**
     * single() expects exactly one box per account; the returned list is the backend's own, so
     * waits on it see changes the app makes.
     */
    private fun inbox(id: String) = Host.backend.account(id)!!.mailBoxes.values.single().mails

    @Test fun openAThreadMarksItReadThenStarAndArchive() = withInbox {
        compose.onNodeWithText("Order 12").performClick()
        compose.waitUntil(10_000) { shows("I need ten boxes") }
        // Opening the thread must already have marked the stored mail seen by the time its body
        // shows.
        val mail = inbox(ownerId).single()
        assertTrue(mail.seen)
        compose.onNodeWithText("Star").performScrollTo().performClick()
        // Waits on the backend object rather than the UI, since the star only counts once it
        // reaches the server.
        compose.waitUntil(5_000) { mail.starred }
        compose.onNodeWithText("Archive").performScrollTo().performClick()
        compose.waitUntil(5_000) { mail.folder == "archive" }
        compose.waitUntil(5_000) { shows("Archived") }
    }

    @Test fun summaryIsTheFirstSentences() = withInbox {
        compose.onNodeWithText("Order 12").performClick()
        compose.waitUntil(10_000) { shows("Summary") }
        compose.onNodeWithText("Summary").performScrollTo().performClick()
        compose.waitUntil(10_000) { shows("AI summary") }
        // Exact match, not substring: the summary must be exactly the first two sentences of the
        // body sent in withInbox.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Can you deliver on Friday? I need ten boxes.")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun writeAndSendReachesTheRecipientBox() = withInbox {
        compose.onNodeWithText("Write").performClick()
        // Four fields are To, Cc, Subject and body, so index 0 is To, 2 is Subject and the last
        // one is the body.
        compose.waitUntil(5_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size >= 4 }
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("ama@client.test")
        fields[2].performTextInput("Your order")
        fields[fields.fetchSemanticsNodes().size - 1].performTextInput("Friday works. See you then.")
        compose.onNodeWithText("Send").performClick()
        // Idling the main looper inside the wait lets the posted send run before the client's box
        // is checked for an inbox arrival.
        compose.waitUntil(10_000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); inbox(clientId).any { it.folder == "inbox" } }
        val got = inbox(clientId).single { it.folder == "inbox" }
        assertEquals("Your order", got.subject)
        // The sender is the owner's connected box address, not the owner's sign-up id.
        assertEquals("shop@owner.test", got.fromAddr)
        assertTrue(got.text.startsWith("Friday works."))
        // The owner keeps a copy in its sent folder, addressed to the customer.
        assertTrue(inbox(ownerId).any { it.folder == "sent" && it.to == "ama@client.test" })
    }
}

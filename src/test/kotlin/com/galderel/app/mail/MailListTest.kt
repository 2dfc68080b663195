/*
 * Runs MainActivity for an owner and a client, each with a connected box, and checks the mail list
 * and threads against the backend's records. mail() signs both accounts up, runs the test's setUp
 * to place emails, seeds the app state with the owner's token, and opens the mail screen through
 * the More tab. Each test then acts on the screen and waits either for text or for a backend field
 * to change. Screen reads go through shows and waitFor, so a read that clashes with a layout still
 * in progress is polled again rather than failing the test.
 */
package com.galderel.app.mail

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.Settings
import com.galderel.app.ui.screens.MailTaps
import com.galderel.app.mail.MailWorld.Companion.api
import com.galderel.app.mail.MailWorld.Companion.connect
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.backend.Mail

/**
 * The mail list and thread, run from MainActivity against the stand-in: folders and boxes, search,
 * older mail, a manual check, a selection's actions, one thread's delete and done, the sender,
 * trackers and links, attachments and unsubscribe.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class MailListTest {
    @get:Rule val compose = Host.composeRule()

    // The plain rule's effects go on on the thread that ended a network call: a read that meets its
    // layout ("performMeasureAndLayout called during measure layout") is tried again.
    private fun shows(text: String) = try { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() } catch (e: IllegalArgumentException) { false }
    /**
     * On timeout, prints the semantics tree of every root before rethrowing, so the failure log
     * shows what the screen held.
     */
    private fun waitFor(text: String) = try { compose.waitUntil(20_000) { shows(text) } } catch (e: Throwable) { dump(); throw e }
    private fun dump() { val r = compose.onAllNodes(androidx.compose.ui.test.isRoot()); repeat(r.fetchSemanticsNodes().size) { println(r[it].printToString()) } }

    /** An email from the client's box to [to]; [extra] adds JSON fields (formattedBody, attachments, headers). */
    private fun send(to: String, subject: String, text: String, extra: String = "") =
        api(client, "POST", "/v1/mail/send", """{"mailboxId":"$clientBox","to":"$to","cc":"","subject":"$subject","text":"$text"$extra}""")

    /**
     * JUnit makes a new instance for each test, so each test signs up addresses of its own.
     */
    private val n = System.nanoTime()
    private val ownerId = "owner$n@example.com"
    /**
     * Set by mail() before setUp runs; reading them earlier throws.
     */
    private lateinit var owner: String
    private lateinit var client: String
    private lateinit var clientBox: String
    /**
     * single throws unless exactly one of the owner's boxes has the address.
     */
    private fun box(address: String = "shop@owner.test") = Host.backend.account(ownerId)!!.mailBoxes.values.single { it.address == address }

    /** The owner (box shop@owner.test) and a client (ama@client.test); [setUp] mails; then the app on the mail list. */
    private fun mail(setUp: () -> Unit, block: (ActivityScenario<MainActivity>) -> Unit) {
        // The order matters: accounts and boxes exist before setUp sends mail, and the app state
        // is seeded last, with the backend accounts kept.
        Host.fresh()
        owner = Host.signUp(ownerId); client = Host.signUp("client$n@example.com")
        connect(owner, "shop@owner.test")
        clientBox = connect(client, "ama@client.test")
        setUp()
        Host.fresh(AppState(settings = Settings(authToken = owner, onboarded = true, introSeen = true)))
        ActivityScenario.launch(MainActivity::class.java).use { s ->
            compose.waitUntil(10_000) { shows("More") }
            // Restricted to the tab role, so no other node with the text "More" is clicked.
            compose.onNode(hasText("More") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
            compose.waitUntil(5_000) { shows("Flinbox Mail") }
            compose.onNodeWithText("Flinbox Mail").performScrollTo().performClick()
            compose.waitUntil(10_000) { shows("Search mail") }
            block(s)
        }
    }

    private fun webView(s: ActivityScenario<MainActivity>): WebView {
        var found: WebView? = null
        // Walks the view tree depth first; waitUntil repeats the walk until a WebView has been
        // attached.
        fun walk(v: View) { if (v is WebView) found = v else if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) } }
        compose.waitUntil(5_000) { s.onActivity { walk(it.window.decorView) }; found != null }
        return found!!
    }

    @Test fun foldersBoxesAndSearch() = mail({
        connect(owner, "sales@owner.test")
        send("shop@owner.test", "Order 12", "Ten boxes please.")
        send("sales@owner.test", "Price list", "What are your prices?")
        // Sent from the owner's box, so "Invoice 7" shows only under Sent.
        api(owner, "POST", "/v1/mail/send", """{"mailboxId":"${box().id}","to":"ama@client.test","cc":"","subject":"Invoice 7","text":"Here it is."}""")
    }) {
        waitFor("Price list")
        assertTrue(shows("Order 12"))
        // One box from the box menu: only its threads.
        compose.onNodeWithText("All boxes").performClick()
        // Once the menu is open, several nodes carry this address; the last of them is clicked.
        compose.onAllNodesWithText("sales@owner.test").let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        // Filtering to the sales box leaves only "Price list", which was sent to that box.
        compose.waitUntil(10_000) { !shows("Order 12") && shows("Price list") && shows("Search mail") }
        compose.onNodeWithText("sales@owner.test").performClick()
        compose.onNodeWithText("All mailboxes").performClick()
        waitFor("Order 12")
        compose.onNodeWithText("Sent").performClick()
        waitFor("Invoice 7")
        assertFalse(shows("Price list"))
        compose.onNodeWithText("Inbox").performClick()
        waitFor("Price list")
        // "boxes" matches the body "Ten boxes please.", so only Order 12 stays listed.
        compose.onNodeWithText("Search mail").performTextInput("boxes")
        compose.waitUntil(10_000) { !shows("Price list") && shows("Order 12") }
    }

    @Test fun olderMailComesAsTheListNearsItsEnd() = mail({
        val b = box()
        (1..30).forEach { i -> b.mails += Mail("old$i", "note $i", "inbox", "Ama", "ama@client.test", b.address, "", "Note $i", "Text $i", null, 1_700_000_000_000L + i * 60_000L) }
    }) {
        waitFor("Note 30")
        val list = compose.onNode(hasScrollAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.CollectionInfo))
        // The first page holds the newest 25 threads (and the footer).
        assertTrue(runCatching { list.performScrollToIndex(29) }.isFailure)
        list.performScrollToIndex(24)
        // Nearing the end loads the older five. shows matches substrings, so "Note 1" also matches
        // Note 10 to 19; requiring Note 10 to be gone keeps the check on the oldest rows.
        compose.waitUntil(10_000) { runCatching { list.performScrollToIndex(29) }.isSuccess && shows("Note 1") && !shows("Note 10") }
    }

    @Test fun checkImportsWhatCameSinceTheLastCheck() = mail({}) {
        compose.waitUntil(10_000) { shows("Check") }
        // The email is sent after the list has loaded; the first Check reports it as one new
        // email, and the second finds nothing more.
        send("shop@owner.test", "New order", "One more box.")
        compose.onNodeWithText("Check").performClick()
        waitFor("1 new email")
        waitFor("New order")
        compose.onNodeWithText("Check").performClick()
        waitFor("Up to date")
    }

    @Test fun aSelectionIsReadStarredArchivedAndDeleted() = mail({
        send("shop@owner.test", "First", "One.")
        send("shop@owner.test", "Second", "Two.")
    }) {
        waitFor("Second")
        compose.onNodeWithText("First").performTouchInput { longClick() }
        compose.onNodeWithText("Second").performTouchInput { longClick() }
        // Long-pressing each thread adds it to the selection.
        waitFor("2 selected")
        compose.onNodeWithText("Read").performClick()
        // "Read" marks every email in the box as seen on the backend.
        compose.waitUntil(5_000) { box().mails.all { it.seen } }
        waitFor("Marked as read")
        compose.onNodeWithText("First").performTouchInput { longClick() }
        compose.onNodeWithText("Star").performClick()
        compose.waitUntil(5_000) { box().mails.single { it.subject == "First" }.starred }
        compose.onNodeWithText("First").performTouchInput { longClick() }
        // Two nodes read "Archive"; index 1 is the one clicked to archive the selected thread.
        compose.onAllNodesWithText("Archive")[1].performClick()
        compose.waitUntil(5_000) { box().mails.single { it.subject == "First" }.folder == "archive" }
        compose.waitUntil(5_000) { !shows("First") }
        compose.onNodeWithText("Second").performTouchInput { longClick() }
        compose.onNodeWithText("Delete").performClick()
        waitFor("Delete this conversation?")
        // The second "Delete" is the confirm button in the dialog.
        compose.onAllNodesWithText("Delete")[1].performClick()
        // Deleting moves the email to the trash folder rather than removing it from the box.
        compose.waitUntil(5_000) { box().mails.single { it.subject == "Second" }.folder == "trash" }
        waitFor("Deleted")
    }

    @Test fun oneThreadIsDeletedAfterAskingAndMarkedDone() = mail({
        send("shop@owner.test", "Quote", "How much for ten?")
        send("shop@owner.test", "Old one", "Ignore this.")
    }) {
        waitFor("Quote")
        compose.onNodeWithText("Quote").performClick()
        waitFor("Done")
        compose.onNodeWithText("Done").performClick()
        // Done clears the email's needs flag on the backend.
        compose.waitUntil(5_000) { !box().mails.single { it.subject == "Quote" }.needs }
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("Old one").performClick()
        waitFor("Delete")
        compose.onNodeWithText("Delete").performClick()
        waitFor("Delete this email?")
        compose.onAllNodesWithText("Delete")[1].performClick()
        compose.waitUntil(5_000) { box().mails.single { it.subject == "Old one" }.folder == "trash" }
        waitFor("Deleted")
    }

    @Test fun theNeedsChipCountsWhatWaitsForAReplyAndListsIt() = mail({
        send("shop@owner.test", "Quote", "How much for ten?")
        send("shop@owner.test", "Order 12", "Ten boxes please.")
    }) {
        waitFor("Needs · 2")
        // Changed on the backend without the app knowing; tapping the chip refreshes it, so the
        // count goes from 2 to 1 and Quote leaves the list.
        box().mails.single { it.subject == "Quote" }.needs = false // answered elsewhere
        compose.onNodeWithText("Needs · 2").performClick()
        compose.waitUntil(10_000) { shows("Needs · 1") && shows("Order 12") && !shows("Quote") }
    }

    @Test fun theSenderIsBlockedUnblockedAndSaved() = mail({ send("shop@owner.test", "Hello", "Hi there.") }) {
        waitFor("Hello")
        compose.onNodeWithText("Hello").performClick()
        waitFor("Hi there.")
        compose.onAllNodesWithText("ama@client.test")[0].performClick()
        waitFor("1 email from them")
        compose.onNodeWithText("Save as contact").performClick()
        // Contacts are keyed by email address.
        compose.waitUntil(5_000) { Host.backend.account(ownerId)!!.people.contacts["ama@client.test"] != null }
        compose.onNodeWithText("Block").performClick()
        compose.waitUntil(5_000) { "ama@client.test" in box().blocked }
        // Blocking also moves the sender's existing email to spam.
        assertEquals("spam", box().mails.single().folder)
        // The block's answer closes the thread; then the folder chip is the one "Spam".
        compose.waitUntil(10_000) { !shows("Hi there.") }
        compose.onNodeWithText("Spam").performClick()
        waitFor("Hello")
        compose.onNodeWithText("Hello").performClick()
        waitFor("Hi there.")
        compose.onAllNodesWithText("ama@client.test")[0].performClick()
        waitFor("Blocked: their mail goes to spam.")
        compose.onNodeWithText("Unblock").performClick()
        compose.waitUntil(5_000) { "ama@client.test" !in box().blocked }
    }

    @Test fun trackersAreTakenOutAndALinkOpensThroughTheSafetySheet() = mail({
        // The body holds a 1×1 image from one host, a 200-wide image and a link; only the 1×1
        // image is expected to be removed.
        send("shop@owner.test", "Newsletter", "See our deals.", ""","formattedBody":"<p>Deals</p><img src=\"https://t.mailer.example/open?id=9\" width=\"1\" height=\"1\"><img src=\"https://cdn.example/logo.png\" width=\"200\"><a href=\"https://shop.example/deal\">Deal</a>"""")
    }) { s ->
        waitFor("Newsletter")
        compose.onNodeWithText("Newsletter").performClick()
        waitFor("1 tracker blocked")
        val wv = webView(s)
        // The shadow WebView keeps the last HTML the app loaded, so it can be checked directly.
        val html = shadowOf(wv).lastLoadDataWithBaseURL.data
        assertFalse(html.contains("mailer.example"))
        assertTrue(html.contains("cdn.example/logo.png"))
        (shadowOf(wv).getJavascriptInterface("GalderelTaps") as MailTaps).link("https://shop.example/deal")
        waitFor("You're leaving Galderel")
        compose.onNodeWithText("Open website ↗").performClick()
        // nextStartedActivity returns the intent the app started when "Open website" was tapped.
        val opened = shadowOf(Host.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://shop.example/deal", opened.dataString)
        // The count opens the list of trackers; switching blocking off keeps them in all emails.
        compose.onNodeWithText("1 tracker blocked").performClick()
        waitFor("can't see when or where you opened this email.")
        assertTrue(shows("t.mailer.example"))
        compose.onNodeWithContentDescription("Block trackers in all emails").performClick()
        waitFor("1 tracker found")
        // Turning blocking off writes trackers_on = false in the "mail" preferences, and the label
        // changes from blocked to found.
        assertFalse(Host.app.getSharedPreferences("mail", 0).getBoolean("trackers_on", true))
    }

    @Test fun attachmentsShowAsChipsOpenAndArePrescanned() = mail({
        // "%PDF-1.4 report" is 15 characters long, which matches the size of 15 declared below.
        val pdf = Base64.getEncoder().encodeToString("%PDF-1.4 report".toByteArray())
        send("shop@owner.test", "Report", "Attached.", ""","attachments":[{"name":"Q3 report.pdf","type":"application/pdf","size":15,"data":"$pdf"}]""")
    }) {
        waitFor("Q3 report")
        compose.onNodeWithText("Q3 report").performClick()
        // Tapping the chip opens the file through an ACTION_VIEW intent carrying its type.
        compose.waitUntil(10_000) { shadowOf(Host.app).peekNextStartedActivity() != null }
        val opened = shadowOf(Host.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("application/pdf", opened.type)
        compose.onNodeWithText("Report").performClick()
        waitFor("1 attachment")
        // Opening the thread leaves the email marked as prescanned on the backend.
        compose.waitUntil(5_000) { box().mails.single().prescanned }
    }

    @Test fun unsubscribeShowsOnlyForAListMailAndRuns() = mail({
        // The List-Unsubscribe headers make this a list email; "Personal" has none, so no
        // Unsubscribe shows for it.
        send("shop@owner.test", "Weekly deals", "Deals inside.", ""","headers":{"List-Unsubscribe":"<https://lists.example/u/1>, <mailto:leave@lists.example?subject=stop>","List-Unsubscribe-Post":"List-Unsubscribe=One-Click"}""")
        send("shop@owner.test", "Personal", "Just me.")
    }) {
        waitFor("Personal")
        compose.onNodeWithText("Personal").performClick()
        waitFor("Just me.")
        assertFalse(shows("Unsubscribe"))
        compose.onNodeWithContentDescription("Back").performClick()
        waitFor("Weekly deals")
        compose.onNodeWithText("Weekly deals").performClick()
        waitFor("Unsubscribe")
        compose.onNodeWithText("Unsubscribe").performScrollTo().performClick()
        // Unsubscribing is recorded on that email on the backend.
        compose.waitUntil(5_000) { box().mails.single { it.subject == "Weekly deals" }.unsubscribed }
        waitFor("Unsubscribed from")
    }
}

/*
 * Opens the compose sheet from the mail screen in a MailWorld and checks what reaches the backend.
 * It covers replies and forwards with their quoting, attachment limits and the virus block,
 * formatting, a document picked through a content provider, a message password, drafts, and the AI
 * draft. Fields are addressed by index: 0 for To, 2 for the subject, 3 for the body, and 4 for the
 * password once protection is on. Results are read from the owner's box and the client's inbox,
 * not only from the screen.
 */
package com.galderel.app.mail

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import java.util.Base64
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import com.galderel.app.Host
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stub.backend.MailAi
import stub.backend.protectionKey
import stub.backend.protections

/** The compose sheet from the mail screen: replies, forwards, attachments, a password, drafts and the AI draft. */
@RunWith(RobolectricTestRunner::class)
class ComposeTest {
    @get:Rule val compose = Host.composeRule()

    private fun openThread(w: MailWorld, subject: String) {
        compose.see(subject)
        compose.onNodeWithText(subject).tap()
        // "Reply all" showing marks the thread view as open.
        compose.see("Reply all")
    }

    /** Opens Write and fills in an email to ama@client.test with [subject] and [text]. */
    private fun write(subject: String, text: String) {
        compose.onNodeWithText("Write").tap()
        compose.see("Attach")
        compose.field(0).performTextInput("ama@client.test")
        compose.field(2).performTextInput(subject)
        compose.field(3).performTextInput(text)
    }

    @Test fun replyAllAnswersTheSenderAndCopiesTheOthers() {
        val w = MailWorld()
        // The client gets a second address so the copy has a box to land in.
        MailWorld.connect(w.client, "bea@client.test")
        w.customerWrites("Order 12", "Can you deliver on Friday?", cc = "bea@client.test")
        w.launch(compose) {
            openThread(w, "Order 12")
            compose.onNodeWithText("Reply all").tap()
            compose.see("bea@client.test")
            compose.field(3).performTextInput("Friday it is.")
            compose.onNodeWithText("Send").tap()
            // The reply reaching the client's box shows the send has finished before the owner's
            // sent copy is read.
            compose.until { w.box(w.clientId).mails.any { it.folder == "inbox" && it.subject == "Re: Order 12" } }
            val sent = w.box().mails.single { it.folder == "sent" }
            assertEquals("ama@client.test", sent.to)
            assertEquals("bea@client.test", sent.cc)
            assertTrue(sent.text.startsWith("Friday it is."))
            // The reply body starts with the new text and quotes the original line with "> ".
            assertTrue("the email answered is quoted", "> Can you deliver on Friday?" in sent.text)
        }
    }

    @Test fun forwardSendsTheEmailOnToANewAddress() {
        val w = MailWorld()
        w.customerWrites("Order 12", "Can you deliver on Friday?")
        w.launch(compose) {
            openThread(w, "Order 12")
            compose.onNodeWithText("Forward").tap()
            compose.see("Fwd: Order 12")
            compose.field(0).performTextInput("driver@owner.test")
            compose.field(3).performTextInput("Please take this one.")
            compose.onNodeWithText("Send").tap()
            compose.until { w.box().mails.any { it.folder == "sent" } }
            val sent = w.box().mails.single { it.folder == "sent" }
            assertEquals("driver@owner.test", sent.to)
            assertEquals("Fwd: Order 12", sent.subject)
            // The original body follows the forward header after a blank line.
            assertTrue("---------- Forwarded message ----------" in sent.text && "\n\nCan you deliver on Friday?" in sent.text)
        }
    }

    @Test fun attachmentsKeepToFiveFilesAndSevenMegabytesAndShieldStopsAVirus() {
        val w = MailWorld()
        // These are bytes that virus scanners treat as a test virus; the test expects the app to
        // block this file.
        val eicar = "X5O!P%@AP[4\\PZX54(P^)7CC)7}\$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!\$H+H*".toByteArray()
        w.launch(compose) { app ->
            write("Our menu", "Here it is.")
            compose.onNodeWithText("Attach").tap()
            // Each picked file is a name paired with its bytes.
            app.pick("menu.pdf" to "%PDF-1.4 menu".toByteArray(), "eicar.com" to eicar)
            compose.see("eicar.com · blocked")
            compose.onNodeWithText("Send").tap()
            // Sending is refused while a blocked file is still attached; tapping its chip removes
            // it.
            compose.see("Remove eicar.com: Galderel Shield blocked eicar.com")
            compose.onNodeWithText("eicar.com · blocked").tap()
            compose.onNodeWithText("Attach").tap()
            // menu.pdf plus a to e would make six files, but the limit is five: a to d are added
            // and e.txt is refused.
            app.pick(*("abcde".map { "$it.txt" to "note $it".toByteArray() }.toTypedArray()))
            compose.see("Attach up to five files.")
            assertTrue(compose.shows("d.txt")); assertFalse(compose.shows("e.txt"))
            // Removing d.txt frees a slot, so the next refusal can only come from the size limit.
            compose.onNode(hasText("d.txt", substring = true)).tap()
            compose.onNodeWithText("Attach").tap()
            // 8 MB is over the 7 MB total on its own, so it is refused and four files stay.
            app.pick("big.bin" to ByteArray(8 * 1024 * 1024))
            compose.see("Attachments must be under 7 MB in total.")
            // What the compose holds is what its draft hands the server.
            compose.until { w.box().drafts.values.any { (it["attachments"] as? JsonArray)?.size == 4 } }
            // Exactly one draft exists, and its attachments follow the order in which they were
            // picked.
            val saved = w.box().drafts.values.single()["attachments"] as JsonArray
            assertEquals(listOf("menu.pdf", "a.txt", "b.txt", "c.txt"), saved.map { (it as kotlinx.serialization.json.JsonObject)["name"]!!.jsonPrimitive.content })
            compose.onNodeWithText("Send").tap()
            compose.until { w.inbox(w.clientId).any { it.subject == "Our menu" } }
        }
    }

    /** The phone's document picker: its Uris end in a document id, and a query gives the file's own name. */
    class Documents : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query answers one row naming "price list.pdf", whatever Uri is asked about, so
         * that is the name the email must carry.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("price list.pdf")) }
        override fun getType(uri: Uri) = "application/pdf"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test fun aSizeAnIndentAndAPickedDocumentReachTheEmailAsWritten() {
        val w = MailWorld()
        // Registers Documents under the authority "com.galderel.test" for this test's picked
        // document.
        Robolectric.setupContentProvider(Documents::class.java, "com.galderel.test")
        w.launch(compose) { app ->
            write("Prices", "New prices")
            // "New prices" is 10 characters, so selecting 0 to 10 covers the whole body and the
            // size change applies to all of it.
            compose.field(3).performSemanticsAction(SemanticsActions.SetSelection) { it(0, 10, false) }
            compose.onNodeWithText("Size").tap()
            compose.onNodeWithText("Large").tap()
            compose.onNodeWithContentDescription("Increase indent").tap()
            compose.onNodeWithText("Attach").tap()
            app.pick("document/42" to "%PDF-1.4 prices".toByteArray())
            compose.see("price list.pdf")
            compose.onNodeWithText("Send").tap()
            compose.until { w.inbox(w.clientId).any { it.subject == "Prices" } }
            val got = w.inbox(w.clientId).single()
            assertEquals("price list.pdf", got.files.single().first)
            // Large comes out as font-size 20px and one indent step as a 40px left margin in the
            // sent HTML.
            assertTrue(got.html.orEmpty(), "font-size: 20px" in got.html.orEmpty() && "margin-left: 40px" in got.html.orEmpty())
        }
    }

    @Test fun aPasswordOfTwelveCharactersProtectsTheEmail() {
        val w = MailWorld()
        w.launch(compose) {
            compose.onNodeWithText("Write").tap()
            compose.see("Protect with a password")
            compose.field(0).performTextInput("ama@client.test")
            compose.field(2).performTextInput("Your invoice")
            compose.field(3).performTextInput("Invoice 7: 450 cedis.")
            compose.onNodeWithText("Protect with a password").tap()
            // "elevenchars" has 11 characters, one short of the 12 required, so the send is
            // refused.
            compose.field(4).performTextInput("elevenchars")
            compose.onNodeWithText("Send").tap()
            compose.see("Use at least 12 characters for the message password.")
            // Appending "!" makes "elevenchars!", with 12 characters, which is accepted.
            compose.field(4).performTextInput("!")
            compose.onNodeWithText("Send").tap()
            compose.until { w.inbox(w.clientId).any { it.subject == "Your invoice" } }
            val got = w.inbox(w.clientId).single()
            // The received body no longer carries the invoice amount as plain text.
            assertFalse("450 cedis" in got.text)
            val p = protections[got]!!
            val salt = Base64.getDecoder().decode(p["salt"]!!.jsonPrimitive.content)
            // The key stored with the email must match protectionKey computed from the full
            // password and the stored salt.
            assertArrayEquals(Base64.getDecoder().decode(p["key"]!!.jsonPrimitive.content), protectionKey("elevenchars!", salt))
        }
    }

    @Test fun aDraftIsSavedWhileTypingAndOnCloseReopenedFromDraftsAndGoneOnceSent() {
        val w = MailWorld()
        w.launch(compose) {
            write("Opening hours", "We open at 8")
            // Waits for the draft saved while typing to hold the subject before more text is
            // typed.
            compose.until { w.box().drafts.values.any { it["subject"]?.jsonPrimitive?.content == "Opening hours" } }
            compose.field(3).performTextInput(" on Saturdays.")
            compose.onNodeWithContentDescription("Back").tap()
            compose.see("Saved to Drafts")
            // Closing with Back saves the draft with both pieces of typed text joined.
            assertEquals("We open at 8 on Saturdays.", w.box().drafts.values.single()["text"]!!.jsonPrimitive.content)
            compose.onNodeWithText("Drafts").tap()
            compose.see("Opening hours")
            compose.onNodeWithText("Opening hours").tap()
            // "Discard draft" shows only when the sheet is opened on an existing draft.
            compose.see("Discard draft")
            assertTrue(compose.shows("We open at 8 on Saturdays."))
            compose.onNodeWithText("Send").tap()
            compose.until { w.inbox(w.clientId).any { it.subject == "Opening hours" } }
            // Sending removes the draft from the server.
            compose.until { w.box().drafts.isEmpty() }
        }
    }

    /** Writes "Call me" to ama@client.test and waits for its draft on the server. */
    private fun writeASavedDraft(w: MailWorld) {
        compose.onNodeWithText("Write").tap()
        compose.see("Attach")
        compose.field(0).performTextInput("ama@client.test")
        compose.field(3).performTextInput("Call me")
        // Returns once the draft saved while typing is on the server; no subject is written.
        compose.until { w.box().drafts.isNotEmpty() }
    }

    @Test fun aDraftEmptiedIsDeleted() {
        val w = MailWorld()
        w.launch(compose) {
            writeASavedDraft(w)
            compose.onNodeWithContentDescription("Remove ama@client.test").tap()
            // With no subject, removing the recipient and clearing the body leaves nothing, which
            // deletes the draft.
            compose.field(3).performTextClearance()
            compose.until { w.box().drafts.isEmpty() }
        }
    }

    @Test fun aDraftDiscardedOnceConfirmedIsDeleted() {
        val w = MailWorld()
        w.launch(compose) {
            writeASavedDraft(w)
            compose.see("Discard draft")
            compose.onNodeWithText("Discard draft").tap()
            compose.see("Discard this email?")
            compose.onNodeWithText("Discard").tap()
            compose.see("Draft discarded")
            // The draft is gone from the server and the sheet has closed, since "Attach" no longer
            // shows.
            compose.until { w.box().drafts.isEmpty() && !compose.shows("Attach") }
        }
    }

    @Test fun theAiDraftIsWrittenAgainFromWhatItIsToldAndSentOrDismissed() {
        val w = MailWorld()
        w.customerWrites("Order 12", "Can you deliver on Friday?")
        w.customerWrites("Order 13", "And ten more boxes?")
        // Turns on AI drafting for the owner's box before launch, so the waiting emails come with
        // AI drafts.
        MailWorld.api(w.owner, "POST", "/v1/mail/ai", """{"box":"${w.box().id}","voice":"draft","keepcopy":"","rules":{"drafting":true,"autoList":false,"autoTriage":false,"notifications":false,"notifyMode":"off"}}""")
        w.launch(compose) {
            openThread(w, "Order 13")
            compose.see("Thanks for your email about Order 13")
            compose.onNodeWithText("Dismiss").tap()
            // Dismissing removes Order 13's draft from MailAi.drafts.
            compose.until { w.inbox(w.ownerId).none { it.subject == "Order 13" && it in MailAi.drafts } }
            compose.onNodeWithContentDescription("Back").tap()
            openThread(w, "Order 12")
            compose.onNodeWithText("Use it").tap()
            compose.see("AI write")
            compose.onNodeWithText("AI write").tap()
            compose.onNode(hasText("What should the AI say?")).performTextInput("we deliver on Friday morning")
            compose.onNodeWithText("Write it").tap()
            // Rewriting from the instruction yields a capitalised sentence ending with a full
            // stop.
            compose.see("We deliver on Friday morning.")
            compose.onNodeWithText("Send").tap()
            compose.until { w.inbox(w.clientId).any { it.subject == "Re: Order 12" } }
            // The sent text keeps the draft's greeting line ahead of the rewritten sentence.
            assertTrue(w.inbox(w.clientId).single().text.startsWith("Hi Ama,\n\nWe deliver on Friday morning."))
            // After sending, no email in the owner's inbox still has an AI draft.
            compose.until { w.inbox(w.ownerId).none { it in MailAi.drafts } }
        }
    }
}

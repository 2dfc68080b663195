/*
 * Drives the mail accounts screen, reached from the mail screen, inside a MailWorld whose launch
 * opens the app. Each test acts through visible text and text fields, then reads the backend's
 * account records directly to confirm the result. The cases are: connecting and signing out a
 * mailbox, linking another account's address by its password, merging its AI answers into the
 * profile FAQs, creating a business domain with a team address, blocked senders, per-box AI
 * settings and signatures. Starting state is set before launch through MailWorld.api calls or by
 * editing Host.backend data.
 */
package com.galderel.app.mail

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTextInput
import com.galderel.app.Host
import com.galderel.app.data.AiSettings
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.MailApi
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.MailAi
import stub.backend.fl

/** The mail accounts screen from the mail screen: connect and remove mailboxes, AI settings, signatures, business email. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {
    @get:Rule val compose = Host.composeRule()

    /**
     * Each test that launches the app reaches this screen through here; "Business email" showing
     * marks it as loaded.
     */
    private fun openAccounts() {
        compose.onNodeWithText("Accounts").tap()
        compose.see("Business email")
    }

    private fun type(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label, substring = true), useUnmergedTree = false).performTextInput(text)

    @Test fun aMailboxIsConnectedThroughTheServerFormAndSignedOut() {
        val w = MailWorld()
        w.launch(compose) {
            openAccounts()
            compose.onNodeWithText("＋ Connect another mailbox").tap()
            compose.onNodeWithText("Other").tap()
            compose.see("Sign in with your business email")
            compose.onNodeWithText("Connect email →").tap()
            compose.see("Enter your email address and password.")
            // On this form the first set-text node takes the address and the second takes the
            // password.
            compose.onAllNodes(hasSetTextAction())[0].performTextInput("orders@bella.test")
            compose.onAllNodes(hasSetTextAction())[1].performTextInput("imap-secret")
            compose.onNodeWithText("Connect email →").tap()
            compose.see("Connected orders@bella.test.")
            assertEquals(listOf("shop@owner.test", "orders@bella.test"), w.ownerAcct.mailBoxes.values.map { it.address })
            // Both boxes show a Sign out button; index 1 belongs to the new box, so the owner's
            // own box stays connected, as the last check confirms.
            compose.until { compose.onAllNodes(hasText("Sign out")).fetchSemanticsNodes().size == 2 }
            compose.onAllNodes(hasText("Sign out"))[1].tap()
            // Signing out asks for confirmation before anything is removed.
            compose.onNodeWithText("Yes").tap()
            compose.see("Signed out of orders@bella.test.")
            compose.until { w.ownerAcct.mailBoxes.values.map { it.address } == listOf("shop@owner.test") }
        }
    }

    @Test fun aPostwellAddressOfAnotherAccountIsLinkedWithItsPassword() {
        val w = MailWorld()
        // The address is created under the client account, with the password the owner types later
        // to link it.
        MailWorld.api(w.client, "POST", "/v1/flinbox", """{"name":"${w.tag}","address":"Ama Store","mode":"amapass123"}""")
        w.launch(compose) {
            openAccounts()
            compose.onNodeWithText("＋ Connect another mailbox").tap()
            compose.onNodeWithText("Sign in").tap()
            compose.onAllNodes(hasSetTextAction())[0].performTextInput("${w.tag}@postwell.example")
            compose.onAllNodes(hasSetTextAction())[1].performTextInput("wrongpass1")
            compose.onNodeWithText("Sign in →").tap()
            // A wrong password shows the error and leaves the form filled, so only the password
            // field is changed next.
            compose.see("Wrong Postwell address or password.")
            // performTextReplacement swaps the whole password; performTextInput would append to
            // the wrong one.
            compose.onAllNodes(hasSetTextAction())[1].performTextReplacement("amapass123")
            compose.onNodeWithText("Sign in →").tap()
            compose.see("Signed in to ${w.tag}@postwell.example.")
            compose.see("Your Postwell address")
            // The link is recorded on the owner's account, with exactly one linked address.
            assertEquals("${w.tag}@postwell.example", w.ownerAcct.fl.linked.single().address)
        }
    }

    @Test fun theLinkedAddressAiTrainingIsMergedIntoTheBusinessProfile() {
        val w = MailWorld()
        MailWorld.api(w.client, "POST", "/v1/flinbox", """{"name":"${w.tag}","address":"Ama Store","mode":"amapass123"}""")
        // The client's address gets two trained answers: one question is new to the owner, the
        // other already has a different answer in the owner's profile.
        Host.backend.account(w.clientId)!!.fl.addresses.single().apply {
            answers["Do you deliver?"] = "Yes, across Accra."; answers["Opening hours?"] = "9 to 6 every day."
        }
        w.ownerAcct.profile = buildJsonObject {
            put("name", "Shop"); put("faqs", JsonArray(listOf(buildJsonObject { put("q", "Opening hours?"); put("a", "8 to 5, Monday to Friday.") })))
        }
        // Linking happens before launch, so the merge offer is already waiting when the accounts
        // screen opens.
        MailWorld.api(w.owner, "POST", "/v1/flinbox/link", """{"name":"${w.tag}@postwell.example","flinbox":"amapass123"}""")
        w.launch(compose) {
            openAccounts()
            compose.see("Bring your Flinbox AI training into Galderel?")
            // Only "Do you deliver?" counts as new, because "Opening hours?" is already in the
            // profile.
            assertTrue(compose.shows("1 new answer will be added"))
            // Tapping the linked answer picks it over the profile's own; the asserted map shows it
            // replacing "8 to 5, Monday to Friday.".
            compose.onNodeWithText("9 to 6 every day.").tap()
            compose.onNodeWithText("Merge").tap()
            compose.see("Merged 1 new answer from ${w.tag}@postwell.example.")
            // Builds a question-to-answer map from the saved FAQs, so the comparison does not
            // depend on their order.
            val faqs = (w.ownerAcct.profile!!["faqs"] as JsonArray).associate { it.jsonObject["q"]!!.jsonPrimitive.content to it.jsonObject["a"]!!.jsonPrimitive.content }
            assertEquals(mapOf("Opening hours?" to "9 to 6 every day.", "Do you deliver?" to "Yes, across Accra."), faqs)
        }
    }

    @Test fun businessEmailIsCreatedActivatedAndGivenATeamAddressThatCanGo() {
        val w = MailWorld()
        w.launch(compose) {
            openAccounts()
            compose.onNodeWithText("Get free business email").tap()
            compose.see("Choose your address")
            compose.onAllNodes(hasSetTextAction())[0].performTextInput(w.tag)
            // "short" has 5 characters, under the 8 the form requires, so creation is refused with
            // a message.
            compose.onAllNodes(hasSetTextAction())[1].performTextInput("short")
            compose.onNodeWithText("Create my email →").tap()
            compose.see("Use at least 8 characters for the password.")
            // performTextInput appends, so the password becomes "short-enough" (12 characters),
            // which passes.
            compose.onAllNodes(hasSetTextAction())[1].performTextInput("-enough")
            compose.onNodeWithText("Create my email →").tap()
            compose.see("@${w.tag}.postwell.example")
            compose.onNodeWithText("Activate @${w.tag}.postwell.example").tap()
            // The sending indicator marks the domain as activated.
            compose.see("● Sending on")
            compose.onNodeWithText("＋ New team address").tap()
            compose.onAllNodes(hasSetTextAction())[0].performTextInput("sales")
            compose.onAllNodes(hasSetTextAction())[1].performTextInput("Sales team")
            compose.onNodeWithText("Add address").tap()
            compose.see("sales@${w.tag}.postwell.example is ready.")
            compose.see("Sales team · shared with the team")
            // Delete removes the team address only; the personal address remains, as the final
            // check shows.
            compose.onNodeWithText("Delete").tap()
            compose.see("sales@${w.tag}.postwell.example is deleted.")
            assertEquals(listOf("${w.tag}@postwell.example"), w.ownerAcct.fl.addresses.map { it.address })
        }
    }

    @Test fun aSenderBlockedFromAThreadIsListedAndUnblocked() {
        val w = MailWorld()
        w.customerWrites("Hello", "Hi there.")
        w.launch(compose) {
            compose.onNodeWithText("Hello").tap()
            compose.see("Hi there.")
            // The first node showing the sender's address opens their sheet, which counts one
            // email from them.
            compose.onAllNodes(hasText("ama@client.test"))[0].tap()
            compose.see("1 email from them")
            compose.onNodeWithText("Block").tap()
            // Blocking closes the thread, so its text leaves the screen before the accounts screen
            // is opened.
            compose.until { !compose.shows("Hi there.") }
            openAccounts()
            compose.see("Blocked for shop@owner.test")
            compose.onNodeWithText("Unblock").tap()
            compose.see("Unblocked ama@client.test.")
            compose.see("No blocked senders.")
            // Unblocking empties the box's blocked list on the backend, not only the screen's
            // list.
            assertTrue(w.box().blocked.isEmpty())
        }
    }

    @Test fun theBusinessDomainIsDeletedOnceItIsTyped() {
        val w = MailWorld()
        // Setup gives the owner an address, activates the domain and adds a "sales" team address,
        // so the deletion has a team address to take with it.
        MailWorld.api(w.owner, "POST", "/v1/flinbox", """{"name":"${w.tag}","address":"Ama Store","mode":"amapass123"}""")
        MailWorld.api(w.owner, "POST", "/v1/flinbox/activate", "{}")
        MailWorld.api(w.owner, "POST", "/v1/flinbox/addresses", """{"name":"sales","address":"Sales team"}""")
        val domain = "${w.tag}.postwell.example"
        w.launch(compose) {
            openAccounts()
            compose.onNodeWithText("Delete business email").tap()
            compose.see("Type $domain to confirm")
            compose.onNode(hasSetTextAction()).performTextInput("wrong")
            // The Delete button is matched by its dialog ancestor, to tell it apart from any
            // Delete on the screen behind the dialog.
            val delete = compose.onNode(hasText("Delete") and hasAnyAncestor(isDialog()))
            // The button stays disabled while the typed text differs from the domain.
            delete.assertIsNotEnabled()
            compose.onNode(hasSetTextAction()).performTextReplacement(domain)
            delete.tap()
            compose.see("@$domain is deleted.")
            compose.see("No business email yet")
            // Deleting the domain clears org and removes the team address, leaving only the
            // personal address.
            assertEquals(null, w.ownerAcct.fl.org)
            assertEquals(listOf("${w.tag}@postwell.example"), w.ownerAcct.fl.addresses.map { it.address })
        }
    }

    @Test fun aBoxAiSettingsAreSavedAndDraftingWritesRepliesForWaitingEmail() {
        val w = MailWorld()
        w.customerWrites("Order 12", "Can you deliver on Friday?")
        w.launch(compose) {
            openAccounts()
            compose.onNodeWithText("Set up").tap()
            // The box entry is matched by click action, since the address text also shows
            // elsewhere on the screen.
            compose.onNode(hasText("shop@owner.test") and androidx.compose.ui.test.hasClickAction()).tap()
            compose.see("Customer questions")
            compose.onNodeWithText("Draft replies").tap()
            // With no rules saved yet every choice is picked; this one is taken off.
            compose.onNodeWithText("Customer questions").tap()
            compose.onNodeWithText("Save").tap()
            compose.see("AI drafting is on for shop@owner.test.")
            val saved = MailAi.settings[w.box()]!!
            assertEquals("draft", saved["voice"]!!.jsonPrimitive.content)
            // After "Customer questions" is unticked, only "orders" remains in the saved "answer"
            // rule list.
            assertEquals(listOf("orders"), (saved["rules"]!!.jsonObject["answer"] as JsonArray).map { it.jsonPrimitive.content })
            // Saving with drafting on writes a draft for the email already waiting in the owner's
            // inbox.
            assertTrue(MailAi.drafts[w.inbox(w.ownerId).single()]!!.startsWith("Hi Ama,"))
        }
    }

    @Test fun aSignatureFromTheLibraryIsPickedForTheBoxes() {
        val w = MailWorld()
        // The signature is added to the owner's library on the backend before launch, so the
        // chooser lists it.
        w.ownerAcct.fl.signatures += buildJsonObject { put("id", "s1"); put("name", "Shop card"); put("html", "<p>Shop · 024 000 0000</p>") }
        w.launch(compose) {
            openAccounts()
            compose.see("Email signatures")
            compose.onNodeWithText("Choose").tap()
            compose.onNodeWithText("Shop card").tap()
            compose.see("shop@owner.test signs with Shop card.")
            // The choice is stored per box, keyed by the box id.
            assertEquals("s1", w.ownerAcct.fl.boxSignature[w.box().id])
        }
    }

    /** MailApi.aiSettings sends a PATCH, which HttpURLConnection refuses: it goes as a POST naming it. */
    @Test fun aPatchReachesTheServer() {
        val w = MailWorld()
        // The call carries the owner's token, so the settings it sends land on the owner's
        // account.
        GalderelApi.authToken = w.owner
        assertTrue(runBlocking { MailApi.aiSettings(AiSettings()) }.isSuccess)
        assertEquals(JsonObject(emptyMap()), w.ownerAcct.fl.aiSettings)
    }
}

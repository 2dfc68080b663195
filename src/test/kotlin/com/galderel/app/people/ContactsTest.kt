/*
 * Checks the Contacts tab against the phone book, the CRM and the local store. The phoneBook
 * helper grants READ_CONTACTS and serves fixed rows through the PhoneBook provider. signedIn seeds
 * deals and chats on the backend account, and state() reads the app's stored AppState once pending
 * main-thread work has run. Tests tap through the compose UI and assert on either the started
 * intents, the backend account, or the stored lists and saved contacts.
 */
package com.galderel.app.people

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.ContactsContract
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.ActivityEntry
import com.galderel.app.data.AppState
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.ReplyStatus
import com.galderel.app.data.Trigger
import com.galderel.app.data.GalderelStore
import com.galderel.app.data.Phone
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Contacts (the Contacts tab): the phone book and CRM people with their badges, a tap, the import on allowing contacts, customers added from the phone, a named list. */
@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    @get:Rule val compose = Host.composeRule()
    /**
     * Idles the main looper first so queued store writes have run, then takes the flow's first
     * value as the current state.
     */
    private fun state() = runBlocking { shadowOf(Looper.getMainLooper()).idle(); GalderelStore.get(Host.app).state.first() }

    private fun openContacts() { compose.see("Contacts"); compose.tapTab("Contacts") }

    @Test fun thePhoneBookShowsBadgesAndATapOpensThePersonSheet() {
        // Yaw matches the missed-call entry and Abena matches the Quoted deal, so each person
        // carries one badge.
        phoneBook("Yaw Asante" to "0201112222", "Abena Osei" to "0553334444")
        // A missed call from Yaw answered with a SENT reply; it is what shows the "Missed" badge.
        val missed = ActivityEntry(1, "0201112222", "Yaw Asante", Trigger.MISSED, ReplyStatus.SENT, "", System.currentTimeMillis())
        signedIn("book@example.com", AppState(activity = listOf(missed))) {
            runBlocking { GalderelApi.newDeal(GalderelApi.NewDealForm("Abena Osei", "0553334444", "Kente order", stage = "Quoted")).getOrThrow() }
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            openContacts()
            compose.see("Abena Osei")
            compose.see("Quoted") // the CRM badge comes once the deals are loaded
            compose.onNodeWithText("Missed").assertExists()
            compose.onNodeWithText("Yaw Asante").performClick()
            compose.onNodeWithText("Message").performClick()
            // "Message" on a phone-book person starts an external SENDTO intent to that number,
            // not an in-app chat.
            val sms = shadowOf(Host.app).nextStartedActivity
            assertEquals(Intent.ACTION_SENDTO to "smsto:0201112222", sms.action to sms.dataString)
        }
    }

    @Test fun aCustomerWithAChatOpensItsThread() {
        val email = "browse@example.com"
        signedIn(email) {
            // The customer writes in first, and the chat is then turned into a CRM deal. That deal
            // carries the "New" badge, and its thread opens on tap.
            val chat = Host.backend.customerWrites(email, "Efua Boateng", "+233241234567", "Is the wedding cake ready?", "whatsapp")
            runBlocking { GalderelApi.addChatToCrm(chat).getOrThrow() }
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            openContacts()
            compose.see("Customers"); compose.onNodeWithText("Customers").performClick()
            compose.see("Efua Boateng")
            compose.onNodeWithText("New").assertExists()
            compose.onNodeWithText("Efua Boateng").performClick()
            compose.see("Is the wedding cake ready?")
        }
    }

    @Test fun aPhoneContactWithAChatOpensItFromThePersonSheet() {
        // The same customer is also in the phone book. Its person sheet's Message therefore opens
        // the chat thread rather than an SMS intent.
        phoneBook("Efua Boateng" to "+233241234567")
        signedIn("sheet-chat@example.com") {
            val chat = Host.backend.customerWrites("sheet-chat@example.com", "Efua Boateng", "+233241234567", "Is the wedding cake ready?", "whatsapp")
            runBlocking { GalderelApi.addChatToCrm(chat).getOrThrow() }
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            openContacts()
            // The CRM badge (exactly "New", not the "New list" button): the deals, with the chat, have loaded.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("New").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Efua Boateng").performClick()
            compose.onNodeWithText("Message").performClick()
            compose.see("Is the wedding cake ready?")
        }
    }

    @Test fun allowingContactsImportsThePhoneBook() {
        val email = "import@example.com"
        // The rows are set without granting the permission, unlike phoneBook(), so the screen asks
        // for contacts first.
        PhoneBook.rows = listOf("Yaw Asante" to "0201112222")
        Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
        signedIn(email)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openContacts()
            compose.see("Allow contacts"); compose.onNodeWithText("Allow contacts").performClick()
            scenario.onActivity { a ->
                shadowOf(Host.app).grantPermissions(Manifest.permission.READ_CONTACTS)
                val asked = shadowOf(a).lastRequestedPermission
                a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            }
            // The import lands on the account keyed by the number as stored in the phone book.
            compose.waitUntil(10_000) { Host.backend.account(email)!!.people.contacts["0201112222"] == "Yaw Asante" }
            compose.see("Yaw Asante")
        }
    }

    @Test fun addCustomersFromThePhoneThenMakeANamedList() {
        phoneBook("Yaw Asante" to "0201112222", "Abena Osei" to "0553334444")
        signedIn("lists@example.com")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.see("Contacts"); compose.tapTab("Contacts")
            compose.see("+ Add"); compose.onNodeWithText("+ Add").performClick()
            compose.see("Yaw Asante"); compose.onNodeWithText("Yaw Asante").performClick()
            compose.onNodeWithText("Save 1 customers").performClick()
            // Saved customers are stored as Phone.normalize output, not as typed.
            compose.waitUntil(10_000) { state().savedContacts == listOf(Phone.normalize("0201112222")) }

            compose.see("New list"); compose.onNodeWithText("New list").performClick()
            compose.see("List name")
            compose.onNode(hasSetTextAction() and hasText("List name")).performTextInput("VIP")
            // The button counts the saved customers that go into the list, here 1.
            compose.onNodeWithText("Save list (1)").performClick()
            compose.waitUntil(10_000) { state().lists.isNotEmpty() }
            val list = state().lists.single()
            // The list keeps its name and the normalized number of the one saved customer.
            assertEquals("VIP" to listOf(Phone.normalize("0201112222")), list.name to list.numbers)
        }
    }
}

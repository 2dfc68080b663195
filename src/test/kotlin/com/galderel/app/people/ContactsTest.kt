package com.galderel.app.people

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.GalderelStore
import com.galderel.app.data.Phone
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Contacts (the Contacts tab): CRM people listed, customers added from the phone, a named list made. */
@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private fun state() = runBlocking { shadowOf(Looper.getMainLooper()).idle(); GalderelStore.get(Host.app).state.first() }

    @Test fun theCustomersTabListsTheCrmPeopleWithTheirStage() {
        signedIn("browse@example.com") {
            runBlocking { GalderelApi.newDeal(GalderelApi.NewDealForm("Efua Boateng", "0241234567", "Wedding cake", stage = "Quoted")).getOrThrow() }
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.see("Contacts"); compose.tapTab("Contacts")
            compose.see("Customers"); compose.onNodeWithText("Customers").performClick()
            compose.see("Efua Boateng")
            compose.onNodeWithText("Wedding cake").assertExists()
            compose.onNodeWithText("Quoted").assertExists()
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
            compose.waitUntil(10_000) { state().savedContacts == listOf(Phone.normalize("0201112222")) }

            compose.see("New list"); compose.onNodeWithText("New list").performClick()
            compose.see("List name")
            compose.onNode(hasSetTextAction() and hasText("List name")).performTextInput("VIP")
            compose.onNodeWithText("Save list (1)").performClick()
            compose.waitUntil(10_000) { state().lists.isNotEmpty() }
            val list = state().lists.single()
            assertEquals("VIP" to listOf(Phone.normalize("0201112222")), list.name to list.numbers)
        }
    }
}

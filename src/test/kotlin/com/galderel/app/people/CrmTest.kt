/*
 * Exercises the CRM screen reached through More. Deals are created either through the UI or with
 * GalderelApi.newDeal inside signedIn, then changed by tapping a deal and its sheet's actions.
 * Each change is checked on the backend account's single deal, read field by field, and on the
 * chip counts the screen shows after reloading. The pipeline test also checks that Save refuses a
 * pipeline with fewer than two stages and leaves the backend unchanged.
 */
package com.galderel.app.people

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.GalderelApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** CRM (More → CRM): add a deal, mark it won, delete it, edit it, lose and reopen it, edit the pipeline's stages (two at least). */
@RunWith(RobolectricTestRunner::class)
class CrmTest {
    @get:Rule val compose = Host.composeRule()

    private fun openCrm() {
        compose.see("More"); compose.tapTab("More")
        compose.see("Deals and follow-ups"); compose.onNodeWithText("CRM").performClick()
        compose.see("+ Add deal")
    }

    /**
     * single() throws unless the account holds exactly one deal, which each test keeps true until
     * it deletes it.
     */
    private fun deal(email: String) = Host.backend.account(email)!!.people.deals.values.single()
    /**
     * The stored values print JSON-style, with strings in quotes that trim removes. Numbers print
     * as doubles, so a typed 500 reads "500.0".
     */
    private fun field(email: String, key: String) = deal(email)[key].toString().trim('"')

    @Test fun addADealWithItsStageMoveItMarkItWonThenDeleteIt() {
        val email = "crm@example.com"
        signedIn(email)
        ActivityScenario.launch(MainActivity::class.java).use {
            openCrm()
            compose.onNodeWithText("+ Add deal").performClick()
            compose.onNode(hasSetTextAction() and hasText("Name")).performTextInput("Kofi Mensah")
            compose.onNode(hasSetTextAction() and hasText("Title")).performTextInput("Catering")
            compose.onNode(hasSetTextAction() and hasText("Value")).performTextInput("500")
            // Stage chips may sit below the fold of the form.
            compose.onNodeWithText("Quoted").performScrollTo().performClick()
            compose.onNodeWithText("Add").performClick()
            // Waits both for the deal on the backend and for the "New deal" form to close.
            compose.waitUntil(10_000) { Host.backend.account(email)!!.people.deals.isNotEmpty() && !compose.shows("New deal") }
            compose.see("Kofi Mensah")
            assertEquals(listOf("Kofi Mensah", "Catering", "Quoted", "500.0"), listOf("name", "title", "stage", "value").map { field(email, it) })

            compose.onNodeWithText("Kofi Mensah").performClick()
            compose.onNodeWithText("Contacted").performClick()
            compose.waitUntil(10_000) { field(email, "stage") == "Contacted" }
            // The stage chip shows its count of open deals.
            compose.see("Contacted · 1")

            compose.onNodeWithText("Kofi Mensah").performClick()
            compose.onNodeWithText("Won").performScrollTo().performClick()
            compose.waitUntil(10_000) { field(email, "status") == "won" }
            // Once the deal is won, the default open filter hides it until the "Won" chip is
            // chosen.
            compose.waitUntil(10_000) { !compose.shows("Kofi Mensah") } // the open filter no longer lists it
            compose.onNodeWithText("Won · 1").performClick()
            compose.see("Kofi Mensah")
            compose.onNodeWithText("Kofi Mensah").performClick()
            compose.onNodeWithText("Delete").performScrollTo().performClick()
            compose.waitUntil(10_000) { Host.backend.account(email)!!.people.deals.isEmpty() }
        }
    }

    @Test fun aDealIsEditedLostAndReopened() {
        val email = "lost@example.com"
        signedIn(email) { runBlocking { GalderelApi.newDeal(GalderelApi.NewDealForm("Ama Owusu", "0207654321", "Catering", 500.0)).getOrThrow() } }
        ActivityScenario.launch(MainActivity::class.java).use {
            openCrm()
            compose.see("Ama Owusu") // the deals come after the screen
            compose.onNodeWithText("Ama Owusu").performClick()
            // The edit sheet is pre-filled, so its fields are found by their current text.
            compose.onNode(hasSetTextAction() and hasText("Catering")).performTextReplacement("Wedding")
            compose.onNode(hasSetTextAction() and hasText("500.0")).performTextReplacement("750")
            compose.onNode(hasSetTextAction() and hasText("Note")).performTextInput("Call back Monday")
            compose.onNodeWithText("Save").performClick()
            compose.waitUntil(10_000) { field(email, "title") == "Wedding" }
            // 750 is stored as 750.0, and the note becomes a one-item notes array.
            assertEquals(listOf("750.0", "[\"Call back Monday\"]"), listOf(field(email, "value"), deal(email)["notes"].toString()))

            compose.onNodeWithText("Ama Owusu").performClick()
            compose.onNodeWithText("Lost").performScrollTo().performClick()
            compose.waitUntil(10_000) { field(email, "status") == "lost" }
            // The chip counts are refreshed only after the reload returns, so the test waits for
            // "Lost · 1" before tapping it.
            compose.see("Lost · 1") // the chips count again once the reload has come back
            compose.onNodeWithText("Lost · 1").performScrollTo().performClick()
            compose.onNodeWithText("Ama Owusu").performClick()
            compose.onNodeWithText("Reopen").performScrollTo().performClick()
            // Reopen sets the status back to open.
            compose.waitUntil(10_000) { field(email, "status") == "open" }
        }
    }

    @Test fun editThePipelineStages() {
        val email = "stages@example.com"
        signedIn(email)
        ActivityScenario.launch(MainActivity::class.java).use {
            openCrm()
            compose.onNodeWithText("⚙ Pipeline").performClick()
            compose.onNode(hasSetTextAction() and hasText("New stage")).performScrollTo().performTextInput("Delivered")
            compose.onNodeWithText("Add stage").performScrollTo().performClick()
            compose.onNodeWithText("Save").performClick()
            // The new stage is appended after the three the account starts with.
            compose.waitUntil(10_000) { Host.backend.account(email)!!.people.stages.toList() == listOf("New", "Contacted", "Quoted", "Delivered") }
            compose.see("Delivered · 0")
            // A pipeline keeps two stages at least: with one left, Save says so and sends nothing.
            compose.onNodeWithText("⚙ Pipeline").performScrollTo().performClick() // the chips' row is longer now
            // The first ✕ is removed three times: 4 stages minus 3 leaves 1.
            repeat(3) { compose.onAllNodesWithText("✕")[0].performScrollTo().performClick() }
            compose.onNodeWithText("Save").performClick()
            compose.see("Keep at least 2 stages.")
            // The refused save sends nothing, so the backend keeps all 4 stages.
            assertEquals(4, Host.backend.account(email)!!.people.stages.size)
        }
    }

    /**
     * An empty form is refused with a message. A phone number alone is enough to create the deal.
     */
    @Test fun aNewDealNeedsANameOrAPhone() {
        val email = "form@example.com"
        signedIn(email)
        ActivityScenario.launch(MainActivity::class.java).use {
            openCrm()
            compose.onNodeWithText("+ Add deal").performClick()
            compose.onNodeWithText("Add").performClick()
            compose.see("Enter a name or phone number.")
            assertEquals(0, Host.backend.account(email)!!.people.deals.size)
            compose.onNode(hasSetTextAction() and hasText("Phone")).performTextInput("0241234567")
            compose.onNodeWithText("Add").performClick()
            compose.waitUntil(10_000) { Host.backend.account(email)!!.people.deals.isNotEmpty() && !compose.shows("New deal") }
            // The phone number is stored exactly as typed, with no normalization.
            assertEquals("0241234567", field(email, "phone"))
            compose.see("0241234567")
        }
    }
}

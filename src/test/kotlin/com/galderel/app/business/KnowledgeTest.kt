/*
 * Checks the wizard's knowledge pages for a signed-in account. The first test names the business
 * and goes back to the wizard's first page. There it adds a link and deletes it, checking the
 * knowledge list on Host.backend each time. It then asks the AI a question it can't answer,
 * teaches it the answer and asks again in other words. The second test only checks that the
 * Documents and Products & services rows open their pages.
 */
package com.galderel.app.business

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.espresso.Espresso
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.people.see
import com.galderel.app.people.shows
import com.galderel.app.people.signedIn
import kotlinx.serialization.json.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Teaching the AI: biz0's rows, a link added and deleted on its knowledge page, the meter, and the trainer's correction. */
@RunWith(RobolectricTestRunner::class)
class KnowledgeTest {
    @get:Rule val compose = Host.composeRule()

    @Test fun aLinkIsAddedAndDeletedAndAWrongAnswerIsCorrected() {
        signedIn("know@example.com")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.see("Complete your business profile"); compose.onNodeWithText("Complete your business profile").performScrollTo().performClick()
            // The profile's name first (biz1), then back to what the AI learns from (biz0).
            compose.see("Get started"); compose.onNodeWithText("Get started").performScrollTo().performClick()
            compose.see("Business name"); compose.onNode(hasSetTextAction() and hasText("Business name")).performTextReplacement("Ama's Kitchen")
            // Back returns from the name page to the wizard's first page, where the knowledge rows
            // are.
            Espresso.pressBack()
            compose.see("Links & websites"); compose.onNodeWithText("Links & websites").performScrollTo().performClick()
            // The meter shows this level while nothing has been taught yet.
            compose.see("Low")
            compose.onNode(hasSetTextAction() and hasText("Web address")).performTextReplacement("https://ama.example/menu")
            compose.onNodeWithText("Add link").performScrollTo().performClick()
            compose.see("Added. The AI reads it from now on.")
            // The link is already on Host.backend by the time the confirmation shows.
            assertEquals(1, Host.backend.account("know@example.com")!!.home.knowledge.size)
            // onAllNodesWithText matches exact text, so only buttons labelled just "Delete" are
            // found; the first one is tapped.
            compose.see("Delete"); compose.onAllNodesWithText("Delete").onFirst().performScrollTo().performClick()
            compose.waitUntil(10_000) { !compose.shows("ama.example") }
            assertTrue(Host.backend.account("know@example.com")!!.home.knowledge.isEmpty())

            compose.onNodeWithText("Test your AI").performScrollTo().performClick()
            compose.see("Ask a question the way a customer would")
            compose.onNode(hasSetTextAction() and hasText("Ask like a customer")).performTextReplacement("Do you deliver?")
            compose.onNodeWithText("Ask").performClick()
            compose.see("I don't know that yet")
            compose.onNodeWithText("Correct it").performClick()
            compose.onNode(hasSetTextAction() and hasText("The right answer")).performTextReplacement("Yes, anywhere in Accra.")
            compose.onNodeWithText("Teach the AI").performClick()
            // The correction is stored as an FAQ in the profile on Host.backend.
            compose.waitUntil(10_000) {
                (Host.backend.account("know@example.com")!!.profile?.get("faqs") as? JsonArray)?.isNotEmpty() == true
            }
            compose.onNode(hasSetTextAction() and hasText("Ask like a customer")).performTextReplacement("Do you deliver to Tema?")
            compose.onNodeWithText("Ask").performClick()
            // The taught answer now comes back for a differently worded question, and once it
            // does, two nodes on screen carry that text.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Yes, anywhere in Accra.").fetchSemanticsNodes().size == 2 }
        }
    }

    @Test fun theWizardsRowsOpenTheDocumentsPageAndTheCatalogue() {
        signedIn("know-rows@example.com")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.see("Complete your business profile"); compose.onNodeWithText("Complete your business profile").performScrollTo().performClick()
            compose.see("Documents"); compose.onNodeWithText("Documents").performScrollTo().performClick()
            compose.see("Add documents")
            Espresso.pressBack()
            compose.see("Products & services"); compose.onNodeWithText("Products & services").performScrollTo().performClick()
            // The catalogue page is recognised by its test tag rather than by its title.
            compose.waitUntil(10_000) { compose.onAllNodes(hasTestTag("bizproducts")).fetchSemanticsNodes().isNotEmpty() }
        }
    }
}

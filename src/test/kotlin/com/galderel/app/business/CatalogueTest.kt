/*
 * Drives the catalogue under Home's Products & services on a fixed-size screen and checks the
 * services array that Host.backend stores in the account's profile. The first test walks one item
 * through add with a price and photo, then edit, duplicate, hide from the AI and delete, waiting
 * for the server's copy after each action. The second starts from a profile the server refuses and
 * checks, through state(), that the local change was undone. scrollTo is needed because the list
 * composes only the rows it shows.
 */
package com.galderel.app.business

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.BusinessProfile
import com.galderel.app.data.GalderelStore
import com.galderel.app.data.Service
import com.galderel.app.people.see
import com.galderel.app.people.signedIn
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** The catalogue (Home's Products & services): items saved into the profile on the stand-in, and put back when a save fails. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CatalogueTest {
    @get:Rule val compose = Host.composeRule()
    /**
     * Returns the services array of the stored profile, or an empty list when the profile or the
     * array is missing; every element is cast to JsonObject.
     */
    private fun items(email: String) = (Host.backend.account(email)!!.profile?.get("services") as? JsonArray).orEmpty().map { it as JsonObject }
    private fun JsonObject.text(key: String) = this[key]?.jsonPrimitive?.content
    /** The stored state once the writes queued so far have landed (the store takes them in turn; a no-op goes last). */
    private fun state() = runBlocking { shadowOf(Looper.getMainLooper()).idle(); GalderelStore.get(Host.app).run { update { it }; state.first() } }

    private fun openCatalogue() {
        compose.see("Products & services"); compose.onNodeWithText("Products & services").performScrollTo().performClick()
        compose.see("Add an item")
    }

    /** Brings the catalogue's row holding [text] on screen (the list draws only what it shows). */
    private fun scrollTo(text: String) {
        // Retried until it succeeds, because it throws while the row does not exist yet or while
        // there is not exactly one scrollable container.
        compose.waitUntil(10_000) { runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring = true)) }.isSuccess }
    }

    /**
     * Needs exactly one editable field carrying that label, and scrolls to it before replacing its
     * text.
     */
    private fun field(label: String, text: String) = compose.onNode(hasSetTextAction() and hasText(label)).performScrollTo().performTextReplacement(text)

    @Test fun anItemIsAddedWithItsPriceAndPhotoThenEditedDuplicatedHiddenAndDeleted() {
        val email = "catalogue@example.com"
        signedIn(email, AppState(profile = BusinessProfile(name = "Ama's Kitchen")))
        val photo = File(Host.app.cacheDir, "jollof.jpg").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openCatalogue()
            // The empty catalogue shows this prompt before any item exists.
            compose.onNodeWithText("Add what you sell").assertExists()
            compose.onNodeWithText("Add an item").performScrollTo().performClick()
            compose.see("What are you adding?"); compose.onNodeWithText("Continue").performClick()
            scrollTo("New item")
            field("Name", "Jollof rice"); field("Price", "45")
            // The label carries the photo count: 0 before the picker and 1 after its result, which
            // is why a later step looks for "Add photo (1)".
            compose.onNodeWithText("Add photo (0)").performScrollTo().performClick()
            compose.waitForIdle()
            scenario.onActivity { a ->
                val started = shadowOf(a).nextStartedActivityForResult
                shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            }
            scrollTo("Add photo (1)")
            scrollTo("Save item"); compose.onNodeWithText("Save item").performClick()
            // singleOrNull also checks that there is exactly one item, and that it holds the price
            // 45.
            compose.waitUntil(10_000) { items(email).singleOrNull()?.text("price") == "45" }
            assertEquals("Jollof rice", items(email)[0].text("name"))
            compose.waitUntil(10_000) { (items(email)[0]["images"] as JsonArray).singleOrNull()?.jsonPrimitive?.content?.contains("/u/") == true }

            compose.onAllNodesWithText("✎  Edit").onFirst().performScrollTo().performClick()
            scrollTo("Edit item"); field("Price", "50")
            scrollTo("Save item"); compose.onNodeWithText("Save item").performClick()
            // Editing replaces the price in place, so there is still one item, now priced 50.
            compose.waitUntil(10_000) { items(email).singleOrNull()?.text("price") == "50" }

            compose.onAllNodesWithText("⧉  Duplicate").onFirst().performScrollTo().performClick()
            // The duplicate goes after the original, with " (copy)" added to its name.
            compose.waitUntil(10_000) { items(email).map { it.text("name") } == listOf("Jollof rice", "Jollof rice (copy)") }

            compose.onAllNodesWithContentDescription("Show to AI").onFirst().performScrollTo().performClick()
            // The switch on the first row sets that item's off flag.
            compose.waitUntil(10_000) { items(email)[0].text("off") == "true" }

            // onLast picks the copy's row. The dialog's button is then found by exact text, which
            // the row's "🗑  Delete" does not match.
            compose.onAllNodesWithText("🗑  Delete").onLast().performScrollTo().performClick()
            compose.see("Your AI will stop offering it.")
            compose.onNodeWithText("Delete").performClick()
            compose.waitUntil(10_000) { items(email).map { it.text("name") } == listOf("Jollof rice") }
        }
    }

    @Test fun aSaveTheServerRefusesPutsTheItemsBack() {
        // A profile without a name is refused by /v1/business, so the change goes back.
        val email = "catalogue-fails@example.com"
        signedIn(email, AppState(profile = BusinessProfile(services = listOf(Service("Braids", "", "120")))))
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.see("Products & services"); compose.onNodeWithText("Products & services").performScrollTo().performClick()
            compose.see("Braids")
            compose.onNode(hasContentDescription("Show to AI")).performScrollTo().performClick()
            scrollTo("Enter your business name.")
            // Uses state() rather than Host.stored() so that the write undoing the toggle has
            // landed before the check.
            assertFalse(state().profile.services.single().off)
        }
    }
}

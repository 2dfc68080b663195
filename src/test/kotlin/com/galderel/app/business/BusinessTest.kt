/*
 * Runs the business profile wizard end to end for one signed-in account and checks what
 * Host.backend holds after each step. The logo goes through answerPicker, which hands the pending
 * activity result a JPEG written to the cache directory. The logo, the open-place answer and the
 * FAQ are each waited for as soon as they are entered. The name, category and slug are checked
 * once Finish lands on the screen tagged home.
 */
package com.galderel.app.business

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.people.see
import com.galderel.app.people.signedIn
import java.io.File
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The business profile wizard (biz0 to biz3), saved at /v1/business with its logo; Finish goes home. */
@RunWith(RobolectricTestRunner::class)
class BusinessTest {
    @get:Rule val compose = Host.composeRule()
    /**
     * Returns the profile JSON stored for the account on Host.backend, or null when none is
     * stored; the !! fails the test if the account itself is missing.
     */
    private fun saved(email: String): JsonObject? = Host.backend.account(email)!!.profile
    /**
     * Returns the content of a primitive field, or null when the key is absent; a non-primitive
     * value throws.
     */
    private fun JsonObject.text(key: String) = this[key]?.jsonPrimitive?.content

    /** Answers the picker the app just started with [file], as the phone's picker would. */
    private fun ActivityScenario<MainActivity>.answerPicker(file: File) {
        // Lets the click that opens the picker finish, so its start request has been recorded
        // before it is read.
        compose.waitForIdle()
        onActivity { a ->
            val started = shadowOf(a).nextStartedActivityForResult ?: throw AssertionError("no picker was started")
            // Delivers RESULT_OK with the file's Uri as the result for the intent the app started.
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
    }

    @Test fun theWizardSavesTheProfileAndItsLogoAndFinishGoesHome() {
        val email = "wizard@example.com"
        signedIn(email)
        // A 40 by 40 bitmap written as a JPEG at quality 90 gives the picker a real image file.
        val logo = File(Host.app.cacheDir, "logo.jpg").apply {
            outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.see("Complete your business profile"); compose.onNodeWithText("Complete your business profile").performScrollTo().performClick()
            compose.see("Get started"); compose.onNodeWithText("Get started").performScrollTo().performClick()
            compose.see("Business name"); compose.onNode(hasSetTextAction() and hasText("Business name")).performTextReplacement("Ama's Kitchen")
            compose.onNode(hasText("Category *")).performClick()
            compose.see("Food & drinks"); compose.onNodeWithText("Food & drinks").performClick()
            compose.onNodeWithText("Add your logo").performScrollTo().performClick()
            scenario.answerPicker(logo)
            // The logo counts as saved once the stored value contains "/u/".
            compose.waitUntil(10_000) { saved(email)?.text("logo")?.contains("/u/") == true }

            compose.onNodeWithText("Yes, we have a place").performScrollTo().performClick()
            compose.see("Hours & contacts")
            compose.waitUntil(10_000) { saved(email)?.text("isOpen") == "true" }
            // A question customers ask joins the profile's FAQs and the two fields empty.
            compose.onNode(hasSetTextAction() and hasText("Question")).performScrollTo().performTextInput("  Do you deliver to Tema? ")
            compose.onNode(hasSetTextAction() and hasText("Answer")).performScrollTo().performTextInput("Yes, on Saturdays.")
            compose.onNodeWithText("Add question").performScrollTo().performClick()
            compose.waitUntil(5_000) { Host.stored().profile.faqs.any { it.q == "Do you deliver to Tema?" && it.a == "Yes, on Saturdays." } }
            // Once added, the question shows as plain text rather than in an editable field.
            compose.waitUntil(5_000) { compose.onAllNodes(hasText("Do you deliver to Tema?") and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            // No editable field still holds the question, so the inputs were cleared.
            assertTrue(compose.onAllNodes(hasSetTextAction() and hasText("Do you deliver", substring = true)).fetchSemanticsNodes().isEmpty())
            compose.onNodeWithText("Next").performScrollTo().performClick()
            compose.see("Services & prices"); compose.onNodeWithText("Finish").performScrollTo().performClick()
            compose.waitUntil(10_000) { compose.onAllNodes(hasTestTag("home")).fetchSemanticsNodes().isNotEmpty() }
            val p = saved(email)!!
            assertEquals("Ama's Kitchen", p.text("name"))
            // Choosing "Food & drinks" is stored as the category value "food".
            assertEquals("food", p.text("category"))
            // Derived from the name: "Ama's Kitchen" gives "amas-kitchen", with the apostrophe
            // dropped, the space turned into a hyphen and the letters lowercased.
            assertEquals("amas-kitchen", p.text("slug"))
        }
    }
}

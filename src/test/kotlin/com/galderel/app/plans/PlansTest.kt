/*
 * Drives the plans and credits screens end to end under Robolectric. Each test seeds a signed-in
 * account on the Host backend and launches MainActivity, then reaches the screen through the More
 * tab, picks a plan or credit pack and pays by mobile money. payByMomo returns the backend's own
 * payment record. The test keeps reading that record while the UI moves through the SMS-code and
 * phone-approval steps, then checks its fields along with the account's plan or credits.
 */
package com.galderel.app.plans

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.Settings
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Plans and credits: paid by mobile money through the stand-in, which never approves a payment. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h640dp") // a Dialog with a text field never gets idle on the host above 320dp (robolectric#8460)
class PlansTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Host.fresh runs twice: once before signUp, then with an AppState holding the returned token
     * and the onboarded and intro flags, so the app opens signed in past onboarding; settings can
     * alter that Settings before it is stored.
     */
    private fun signedIn(email: String, settings: (Settings) -> Settings = { it }) {
        Host.fresh()
        val token = Host.signUp(email)
        Host.fresh(AppState(settings = settings(Settings(authToken = token, onboarded = true, introSeen = true))))
    }

    private fun has(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    private fun tap(text: String) {
        compose.waitUntil(10_000) { has(text) }
        // performScrollTo throws when the node has no scrollable parent, so runCatching lets the
        // click go ahead either way; onNode fails if the text matches more than one node.
        compose.onNode(hasText(text, substring = true)).apply { runCatching { performScrollTo() } }.performClick()
    }

    private fun openPlans() {
        compose.waitUntil(10_000) { has("More") }
        compose.onNode(hasText("More") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
        tap("Plans & credits")
        // This heading differs from the menu entry just tapped, so the wait passes only once the
        // screen itself shows.
        compose.waitUntil(10_000) { has("Plan and credits") }
    }

    /** Types the MoMo number and pays; the stand-in then holds the payment, waiting for the code it sent. */
    private fun payByMomo(email: String, cta: String) = run {
        compose.waitUntil(10_000) { has(cta) }
        compose.onNode(hasSetTextAction()).performTextInput("0241234567")
        tap(cta)
        // The payment reaches the backend after the tap, so poll the account; single() then fails
        // if more than one payment was made.
        compose.waitUntil(10_000) { Host.backend.account(email)!!.payments.isNotEmpty() }
        Host.backend.account(email)!!.payments.single()
    }

    @Test fun aPlanForThreeMonthsIsPaidByMomoAndStaysPending() {
        val email = "plans@example.com"
        signedIn(email)
        ActivityScenario.launch(MainActivity::class.java).use {
            openPlans()
            tap("Choose a plan")
            tap("Choose Basic")
            tap("3 months")
            val p = payByMomo(email, "Pay GH₵90")
            // The code the network sent, then the payment waits for approval on the phone.
            compose.waitUntil(10_000) { has("Enter the SMS code") }
            // p.otp is read off the backend record, so the field gets the exact code the backend
            // generated.
            compose.onNode(hasSetTextAction()).performTextInput(p.otp)
            tap("Confirm")
            compose.waitUntil(10_000) { has("Approve on your phone") }
            assertEquals(listOf("basic", "3", "0241234567", "pending"), listOf(p.plan, "${p.months}", p.phone, p.status))
            // The app follows the payment; the stand-in never approves it, so the plan stays free.
            compose.waitUntil(20_000) { p.checks > 0 }
            assertEquals("FREE", Host.backend.account(email)!!.plan)
        }
    }

    @Test fun anSmsPackRefusesAWrongCodeAndAsksAgain() {
        val email = "packs@example.com"
        signedIn(email)
        ActivityScenario.launch(MainActivity::class.java).use {
            openPlans()
            tap("Buy credits")
            tap("100 SMS credits")
            val p = payByMomo(email, "Pay GH₵15")
            assertEquals(listOf(null, 100, 0), listOf(p.plan, p.smsPack, p.aiPack))
            compose.waitUntil(10_000) { has("Enter the SMS code") }
            // Pick a code that surely differs from the real one: 000000, unless that is the real
            // code, then 111111.
            val wrong = if (p.otp == "000000") "111111" else "000000"
            compose.onNode(hasSetTextAction()).performTextInput(wrong)
            tap("Confirm")
            compose.waitUntil(10_000) { has("Wrong code. Try again.") }
            assertEquals("otp", p.status)
            // Replace rather than type: the field still holds the wrong code, and performTextInput
            // would add to it.
            compose.onNode(hasSetTextAction()).performTextReplacement(p.otp)
            tap("Confirm")
            compose.waitUntil(10_000) { has("Approve on your phone") }
            assertEquals("pending", p.status)
            assertEquals(0, Host.backend.account(email)!!.smsCredits)
        }
    }
}

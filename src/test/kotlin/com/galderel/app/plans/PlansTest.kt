package com.galderel.app.plans

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Plans and credits: paid by mobile money through the stand-in, which never approves a payment. */
@RunWith(RobolectricTestRunner::class)
class PlansTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun signedIn(email: String, settings: (Settings) -> Settings = { it }) {
        Host.fresh()
        val token = Host.signUp(email)
        Host.fresh(AppState(settings = settings(Settings(authToken = token, onboarded = true, introSeen = true))))
    }

    private fun has(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    private fun tap(text: String) { compose.waitUntil(10_000) { has(text) }; compose.onNode(hasText(text, substring = true)).performClick() }

    private fun openPlans() {
        compose.waitUntil(10_000) { has("More") }
        compose.onNode(hasText("More") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
        tap("Plans & credits")
        compose.waitUntil(10_000) { has("Plan and credits") }
    }

    /** Types the MoMo number, pays, then gives the code the network sent; the payment then waits for approval. */
    private fun payByMomo(email: String, cta: String) {
        compose.waitUntil(10_000) { has(cta) }
        compose.onNode(hasSetTextAction()).performTextInput("0241234567")
        tap(cta)
        compose.waitUntil(10_000) { has("Enter the SMS code") }
        val otp = Host.backend.account(email)!!.payments.single().otp
        compose.onNode(hasSetTextAction()).performTextInput(otp)
        tap("Confirm")
        compose.waitUntil(10_000) { has("Approve on your phone") }
    }

    @Test fun aPlanForThreeMonthsIsPaidByMomoAndStaysPending() {
        val email = "plans@example.com"
        signedIn(email)
        ActivityScenario.launch(MainActivity::class.java).use {
            openPlans()
            tap("Choose a plan")
            tap("Choose Basic")
            tap("3 months")
            payByMomo(email, "Pay GH₵90")
            val p = Host.backend.account(email)!!.payments.single()
            assertEquals(listOf("basic", "3", "0241234567", "pending"), listOf(p.plan, "${p.months}", p.phone, p.status))
            assertTrue(!has("Payment received"))
            assertEquals("FREE", Host.backend.account(email)!!.plan)
        }
    }

    @Test fun anSmsCreditPackIsPaidTheSameWay() {
        val email = "packs@example.com"
        signedIn(email)
        ActivityScenario.launch(MainActivity::class.java).use {
            openPlans()
            tap("Buy SMS or AI credits")
            tap("100 SMS credits")
            payByMomo(email, "Pay GH₵15")
            val p = Host.backend.account(email)!!.payments.single()
            assertEquals(listOf(null, 100, 0), listOf(p.plan, p.smsPack, p.aiPack))
            assertEquals(0, Host.backend.account(email)!!.smsCredits)
        }
    }

    @Test fun withPlayOnButNoPlayInstallThePlanIsStillPaidByMomo() {
        val email = "play@example.com"
        signedIn(email) { it.copy(playOn = true, playAccount = "acct-1") }
        ActivityScenario.launch(MainActivity::class.java).use {
            openPlans()
            tap("Choose a plan")
            tap("Choose Basic")
            tap("1 month")
            compose.waitUntil(10_000) { has("Pay GH₵30") }
            assertTrue(Host.backend.account(email)!!.playClaims.isEmpty())
            assertEquals("FREE", Host.backend.account(email)!!.plan)
        }
    }
}

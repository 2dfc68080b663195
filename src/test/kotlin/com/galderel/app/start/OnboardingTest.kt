/*
 * Walks a new account through its first run. A fresh sign-up with the intro seen but not onboarded
 * opens on the permissions checklist, and Continue leads to the SIM step. Each test then picks or
 * skips SIMs until home shows. The phone's SIMs come from Robolectric's SubscriptionManager
 * shadow, one for each carrier name passed to firstRun. The chosen slot is read back from
 * GalderelStore once onboarded is set, so the assertions check what the app saved and not only
 * what it shows.
 */
package com.galderel.app.start

import android.Manifest
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.GalderelStore
import com.galderel.app.data.Settings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder

/** A new account's first run: the permissions checklist, then the business SIMs, then home. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @get:Rule val compose = Host.composeRule()

    private fun shows(tag: String) = compose.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty()
    private fun has(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    /**
     * takeIf yields null until the stored settings are marked onboarded, and that null is what
     * Host.await is given to wait on.
     */
    private fun settings() = runBlocking { Host.await { GalderelStore.get(Host.app).state.first().settings.takeIf { it.onboarded } } }

    /** Signs up a new account on a phone with these SIMs (carrier names) and opens the app at the checklist. */
    private fun firstRun(email: String, vararg carriers: String, block: (ActivityScenario<MainActivity>) -> Unit) {
        Host.fresh()
        val token = Host.signUp(email)
        Host.fresh(AppState(settings = Settings(authToken = token, introSeen = true)))
        // Granted before launch so the app may read the subscription list that is set just below.
        shadowOf(Host.app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // Each carrier gets its list position as its SIM slot and that position plus one as its
        // id. For example, "MTN", "Telecel" give slot 0 with id 1 and slot 1 with id 2, shown as
        // SIM 1 · MTN and SIM 2 · Telecel.
        shadowOf(Host.app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfoList(
            carriers.mapIndexed { slot, carrier ->
                SubscriptionInfoBuilder.newBuilder().setId(slot + 1).setSimSlotIndex(slot).setCarrierName(carrier).buildSubscriptionInfo()
            } as List<SubscriptionInfo>)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(10_000) { shows("permissions") }
            compose.onNodeWithText("Continue", substring = true).performClick()
            compose.waitUntil(10_000) { shows("sims") }
            block(it)
        }
    }

    @Test fun withOneSimItIsTheBusinessNumber() = firstRun("onboard-one@example.com", "MTN") {
        compose.waitUntil(10_000) { has("found 1 SIM") }
        compose.onNodeWithText("SIM 1 · MTN").performClick()
        compose.onNodeWithText("Start auto-replies", substring = true).performClick()
        compose.waitUntil(10_000) { shows("home") }
        // SIM 1 was tapped, and SIM 1 is slot 0.
        assertEquals(0, settings().simSlot)
        assertFalse("home still asks for a SIM once one is chosen", has("Choose your SIM cards"))
    }

    @Test fun withNoSimItCanBeSkippedForHome() = firstRun("onboard-none@example.com") {
        compose.waitUntil(10_000) { has("Skip for now") }
        compose.onNodeWithText("Skip for now").performClick()
        compose.waitUntil(10_000) { shows("home") }
    }

    @Test fun withTwoSimsBothNeedsAPlanElseOneIsChosen() = firstRun("onboard-two@example.com", "MTN", "Telecel") { scenario ->
        compose.waitUntil(10_000) { has("found 2 SIMs") }
        // With two SIMs, auto-replies cannot start until the user chooses one number or both.
        assertFalse(has("Start auto-replies"))
        // The free plan carries one number: "Both numbers" leads to the plans.
        compose.onNodeWithText("Both numbers").performClick()
        compose.waitUntil(10_000) { shows("plans") }
        // Going back from the plans returns to the SIM step without picking a plan.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitUntil(10_000) { shows("sims") }
        compose.onNodeWithText("Only one number").performClick()
        // The second SIM is scrolled into view before it is clicked.
        compose.onNodeWithText("SIM 2 · Telecel").performScrollTo().performClick()
        compose.onNodeWithText("Start auto-replies", substring = true).performClick()
        compose.waitUntil(10_000) { shows("home") }
        val s = settings()
        // SIM 2 is slot 1, and choosing only one number leaves bothSims off.
        assertEquals(1, s.simSlot)
        assertFalse(s.bothSims)
    }
}

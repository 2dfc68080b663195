package com.galderel.app.reports

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.Settings
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Reports: the numbers come from the account's own chats on the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ReportsTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun has(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    @Test fun theReportCountsTheAccountsCustomerMessages() {
        val email = "reports@example.com"
        Host.fresh()
        val token = Host.signUp(email)
        Host.backend.customerWrites(email, "Kofi", "+233201234567", "Do you deliver?", "whatsapp")
        Host.backend.customerWrites(email, "Kofi", "+233201234567", "To Tema", "whatsapp")
        Host.backend.customerWrites(email, "Ama", "+233241234567", "Price?", "sms")
        Host.fresh(AppState(settings = Settings(authToken = token, onboarded = true, introSeen = true)))
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(10_000) { has("More") }
            compose.onNode(hasText("More") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
            compose.waitUntil(10_000) { has("Replies, calls and messages over time") }
            compose.onNode(hasText("Replies, calls and messages over time")).performClick()
            compose.waitUntil(10_000) { has("Customer messages per channel") }
            // three customer messages in two chats
            compose.onNode(hasText("3 total")).assertExists()
            compose.waitUntil(5_000) { has("Conversations") }
        }
    }
}

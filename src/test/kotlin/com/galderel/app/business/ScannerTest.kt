package com.galderel.app.business

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.people.see
import com.galderel.app.people.signedIn
import com.galderel.app.people.tapTab
import com.google.mlkit.vision.documentscanner.ScanActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The document scanner (its stand-in) from a chat's attach sheet: the one-page PDF it hands back is sent. */
@RunWith(RobolectricTestRunner::class)
class ScannerTest {
    @get:Rule val compose = Host.composeRule()

    @Test fun aScanFromTheAttachSheetReachesTheChatAsAOnePagePdf() {
        signedIn("scan@example.com")
        Host.backend.customerWrites("scan@example.com", "Kofi", "+233201234567", "Can you send the form?", "whatsapp")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.see("Chats"); compose.tapTab("Chats")
            compose.see("Kofi"); compose.onNodeWithText("Kofi").performClick()
            compose.see("Can you send the form?")
            compose.onNodeWithContentDescription("Attach").performClick()
            compose.see("Scan"); compose.onNodeWithText("Scan").performClick()
            // The scanner's screen runs as the phone would run it, and its result goes back to the app.
            compose.waitUntil(10_000) { var started = false; scenario.onActivity { started = shadowOf(it).peekNextStartedActivityForResult() != null }; started }
            scenario.onActivity { main ->
                val started = shadowOf(main).nextStartedActivityForResult
                val scan = Robolectric.buildActivity(ScanActivity::class.java, started.intent).create().get()
                shadowOf(main).receiveResult(started.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
            }
            // The scan is the stand-in's one blank page, and the chat takes it up as the PDF to send.
            compose.see("Scan "); compose.see(".pdf")
            val scanned = File(Host.app.cacheDir, "scans").listFiles()!!.single().readBytes().decodeToString()
            assertTrue(scanned.startsWith("%PDF-") && "/Count 1" in scanned)
            // Sent under the name in the dialog, it reaches the customer as a file.
            compose.onNodeWithText("Send PDF").performClick()
            val thread = Host.backend.account("scan@example.com")!!.chats.values.single()
            compose.waitUntil(10_000) { thread.messages.last().file != null }
            assertTrue(Host.backend.uploads[thread.messages.last().file!!.substringAfterLast('/').substringBefore('.')]!!.bytes.decodeToString().startsWith("%PDF-"))
        }
    }
}

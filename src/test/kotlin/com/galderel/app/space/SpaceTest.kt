/*
 * These Compose UI tests cover the file Space reached from the More tab, and the chat and mail
 * paths that save files to it or send files from it. owner seeds a backend account with one
 * mailbox, which Space needs, and with numbered files holding the given text, then stores the
 * session. openSaved walks from More through the Space entry to the Saved tile and waits until the
 * newest-first list shows. menu switches to the list view and picks one item from a file's More
 * menu. Each test then checks the backend account's space map, a file or stream the app writes, an
 * Intent it starts, or a toast. Pickers and the scanner are answered through the activity shadow's
 * next activity started for a result.
 */
package com.galderel.app.space

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.people.openChat
import com.galderel.app.data.AppState
import com.galderel.app.data.Settings
import com.google.mlkit.vision.documentscanner.ScanActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowToast
import stub.backend.Mail
import stub.backend.MailBox
import stub.backend.SpaceFile

/** Galderel Space from More: the saved files of the account's Space, kept by the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SpaceTest {
    @get:Rule val compose = Host.composeRule()

    /** Signs [email] up with a connected mailbox (Space needs one) and [files] in its Space. */
    private fun owner(email: String, vararg files: Pair<String, String>) {
        Host.fresh()
        val token = Host.signUp(email)
        val acct = Host.backend.account(email)!!
        acct.mailBoxes["b1"] = MailBox("b1", "shop@example.com", "Shop")
        // File i gets the id f plus i and a time one above file i-1, so files keep the order they
        // are given in.
        files.forEachIndexed { i, (name, text) -> acct.space["f$i"] = SpaceFile("f$i", name, "file", text.toByteArray(), 1_700_000_000L + i) }
        // The second fresh stores the token with onboarding and the intro marked done, so the
        // launch lands on home.
        Host.fresh(AppState(settings = Settings(authToken = token, onboarded = true, introSeen = true)))
    }

    /**
     * Substring match, so text inside longer labels, such as counts and dialog titles, is found as
     * well.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** More → Space → the Saved app. */
    private fun openSaved() {
        compose.waitUntil(10_000) { shown("More") }
        // Needs both the text More and the Tab role, which singles out the bottom tab among other
        // nodes showing More.
        compose.onNode(hasText("More") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
        compose.waitUntil(5_000) { shown("Acme Space") }
        compose.onNodeWithText("Acme Space").performClick()
        compose.waitUntil(10_000) { shown("Galderel Saved") }
        // the tiles take taps once Space has loaded
        compose.waitUntil(10_000) { runCatching { compose.onNodeWithText("Galderel Saved").performScrollTo().performClick() }; shown("Newest first") }
    }

    /** The menu of the file named [name]: in the list view, its "More" icon is the last. */
    private fun menu(name: String, item: String) {
        // onNodeWithContentDescription expects a single match, so this More lookup works only
        // while exactly one file is listed.
        compose.onNodeWithContentDescription("List").performClick()
        compose.waitUntil(5_000) { shown(name) }
        // useUnmergedTree reaches the icon even when its row merges its children's semantics.
        compose.onNodeWithContentDescription("More", useUnmergedTree = true).performClick()
        compose.waitUntil(5_000) { shown(item) }
        compose.onNodeWithText(item).performClick()
    }

    /**
     * One seeded text file shows as '1 file'. Tapping it writes its bytes to a cache-dir file of
     * the same name, which is polled for the exact text.
     */
    @Test fun savedFilesAreListedAndOneOpensInTheViewer() {
        owner("space-browse@example.com", "price-list.txt" to "Rice 50kg: 800")
        ActivityScenario.launch(MainActivity::class.java).use {
            openSaved()
            compose.onNodeWithContentDescription("List").performClick()
            compose.waitUntil(10_000) { shown("price-list.txt") }
            compose.onNodeWithText("1 file", substring = true).assertExists()
            compose.onNodeWithText("price-list.txt").performClick()
            compose.waitUntil(10_000) { File(Host.app.cacheDir, "price-list.txt").let { it.exists() && it.readText() == "Rice 50kg: 800" } }
        }
    }

    /** Opens Saved and uploads [file], picked in the document picker that Upload starts. */
    private fun upload(scenario: ActivityScenario<MainActivity>, file: File) {
        openSaved()
        // waitForIdle lets the Upload tap start the document picker before the shadow is asked for
        // that request.
        compose.onNodeWithText("Upload").performClick()
        compose.waitForIdle()
        scenario.onActivity { a ->
            val shadow = Shadows.shadowOf(a)
            // Answers the pending request with RESULT_OK and a file Uri, as a document picker
            // would.
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
    }

    @Test fun anUploadedFileLandsInSpace() {
        val email = "space-upload@example.com"
        owner(email)
        // The picked file's text is what the backend must then hold byte for byte.
        val picked = File(Host.app.cacheDir, "menu.pdf").apply { writeText("%PDF-1.4 menu") }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            upload(scenario, picked)
            compose.waitUntil(10_000) { shown("menu.pdf") }
        }
        // single() also checks that the upload added exactly one file to the empty Space.
        val saved = Host.backend.account(email)!!.space.values.single()
        assertEquals("menu.pdf", saved.name)
        assertEquals("%PDF-1.4 menu", String(saved.bytes))
    }

    @Test fun aFileIsRenamed() {
        val email = "space-rename@example.com"
        owner(email, "scan1.txt" to "notes")
        ActivityScenario.launch(MainActivity::class.java).use {
            openSaved()
            menu("scan1.txt", "Rename")
            // The rename field is found by its current text and replaced whole.
            compose.onNode(hasSetTextAction() and hasText("scan1.txt")).performTextReplacement("Lease 2025.txt")
            compose.onNodeWithText("Save").performClick()
            compose.waitUntil(10_000) { shown("Lease 2025.txt") }
        }
        // The Space still holds the one file, now with the new name on the backend.
        assertEquals("Lease 2025.txt", Host.backend.account(email)!!.space.values.single().name)
    }

    @Test fun aFileIsDeleted() {
        val email = "space-delete@example.com"
        owner(email, "old.pdf" to "%PDF")
        ActivityScenario.launch(MainActivity::class.java).use {
            openSaved()
            menu("old.pdf", "Delete")
            // Delete asks first; the Delete tapped next is the confirming one in the 'Delete
            // file?' dialog.
            compose.waitUntil(5_000) { shown("Delete file?") }
            compose.onNodeWithText("Delete").performClick()
            // The empty-state text shows once no file is listed, and the backend's map must then
            // be empty.
            compose.waitUntil(10_000) { shown("Nothing here yet") }
        }
        assertTrue(Host.backend.account(email)!!.space.isEmpty())
    }

    @Test fun aFileIsSharedThroughTheChooser() {
        owner("space-share@example.com", "invoice.pdf" to "%PDF-1.4 invoice")
        ActivityScenario.launch(MainActivity::class.java).use {
            openSaved()
            menu("invoice.pdf", "Share")
            // The chooser is read from the application's shadow. The Intent wrapped in its
            // EXTRA_INTENT carries an EXTRA_STREAM Uri, which must read back the file's exact
            // bytes through the content resolver.
            compose.waitUntil(10_000) { Shadows.shadowOf(Host.app).peekNextStartedActivity() != null }
            val chooser = Shadows.shadowOf(Host.app).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // getParcelableExtra without a class argument is deprecated, hence the suppressions on
            // both reads.
            @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            @Suppress("DEPRECATION") val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            assertEquals("%PDF-1.4 invoice", Host.app.contentResolver.openInputStream(uri)!!.use { String(it.readBytes()) })
        }
    }

    @Test fun aFileIsSavedToTheDownloads() {
        owner("space-save@example.com", "stock.csv" to "rice,50")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val copy = java.io.ByteArrayOutputStream()
            // no media provider runs here: the first insert gets Downloads/1, whose stream is copy
            scenario.onActivity { Shadows.shadowOf(it.contentResolver).registerOutputStream(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1"), copy) }
            openSaved()
            menu("stock.csv", "Save to Downloads")
            // The bytes the app copies into the registered stream must read back as exactly the
            // file's text.
            compose.waitUntil(10_000) { copy.toString() == "rice,50" }
            // Exactly one insert into Downloads is expected, carrying the Space file's name as
            // DISPLAY_NAME.
            scenario.onActivity { assertEquals("stock.csv", Shadows.shadowOf(it.contentResolver).insertStatements.single().contentValues.getAsString(MediaStore.Downloads.DISPLAY_NAME)) }
        }
    }

    @Test fun aFailedUploadIsToldOnTheMainThread() {
        owner("space-upload-fail@example.com")
        // An empty file is picked, which the app must refuse with its toast.
        val empty = File(Host.app.cacheDir, "empty.txt").apply { writeText("") }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            upload(scenario, empty)
            // waitForIdle inside the poll runs pending main-thread work, so a toast posted there
            // is counted before its text is compared.
            compose.waitUntil(10_000) { compose.waitForIdle(); ShadowToast.getTextOfLatestToast() == "The file is empty." }
        }
    }
    @Test fun aScanFromAChatIsSavedToSpace() {
        val email = "space-scan@example.com"
        owner(email)
        // customerWrites seeds a chat in which the customer has written this message, so openChat
        // can find the thread by name and last message.
        Host.backend.customerWrites(email, "Kofi", "+233201234567", "Can you send the form?", "whatsapp")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.openChat("Kofi", "Can you send the form?")
            compose.onNodeWithContentDescription("Attach").performClick()
            compose.waitUntil(5_000) { shown("Scan") }
            compose.onNodeWithText("Scan").performClick()
            // the stand-in scanner runs and hands its one-page PDF back to the chat
            compose.waitUntil(10_000) { var started = false; scenario.onActivity { started = Shadows.shadowOf(it).peekNextStartedActivityForResult() != null }; started }
            scenario.onActivity { main ->
                val started = Shadows.shadowOf(main).nextStartedActivityForResult
                // The scan activity is built from the request's intent and created; its result
                // code and result intent go back to the main activity as the scanner's answer.
                val scan = Robolectric.buildActivity(ScanActivity::class.java, started.intent).create().get()
                Shadows.shadowOf(main).receiveResult(started.intent, Shadows.shadowOf(scan).resultCode, Shadows.shadowOf(scan).resultIntent)
            }
            compose.waitUntil(10_000) { shown("Save to") }
            // Substring match, since the button's label goes on after 'Save to'.
            compose.onNodeWithText("Save to", substring = true).performClick()
            compose.waitUntil(10_000) { shown("Saved to Galderel Space.") }
        }
        val saved = Host.backend.account(email)!!.space.values.single()
        // The saved scan's name starts with 'Scan ' and ends in .pdf, and its bytes open with the
        // PDF header.
        assertTrue(saved.name, saved.name.startsWith("Scan ") && saved.name.endsWith(".pdf"))
        assertTrue(String(saved.bytes).startsWith("%PDF-"))
    }
    @Test fun aMailAttachmentIsSavedToSpace() {
        val email = "space-mail@example.com"
        owner(email)
        // The mail goes into the mailbox that owner seeded and carries one attachment, given as
        // its name, MIME type and bytes.
        Host.backend.account(email)!!.mailBoxes["b1"]!!.mails += Mail("m1", "k1", "inbox", "Ama", "ama@client.test", "shop@example.com", "", "Report", "Attached.", null,
            System.currentTimeMillis(), listOf(Triple("Q3 report.pdf", "application/pdf", "%PDF-1.4 report".toByteArray())))
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(10_000) { shown("More") }
            compose.onNode(hasText("More") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
            compose.waitUntil(5_000) { shown("Flinbox Mail") }
            compose.onNodeWithText("Flinbox Mail").performScrollTo().performClick()
            compose.waitUntil(10_000) { shown("Report") }
            compose.onNodeWithText("Report").performClick()
            compose.waitUntil(10_000) { shown("1 attachment") }
            // the attachment's card opens the viewer, whose Save keeps the file in Space
            compose.onAllNodesWithText("Q3 report.pdf").let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
            compose.waitUntil(10_000) { shown("Open with") }
            compose.onNodeWithText("Save").performClick()
            // Save is checked only on the backend, so the poll waits there rather than on the
            // screen.
            compose.waitUntil(10_000) { Host.backend.account(email)!!.space.isNotEmpty() }
        }
        val saved = Host.backend.account(email)!!.space.values.single()
        assertEquals("Q3 report.pdf", saved.name)
        assertEquals("%PDF-1.4 report", String(saved.bytes))
    }
    @Test fun aSpaceFileIsSentInAChat() {
        val email = "space-chat@example.com"
        owner(email, "menu.pdf" to "%PDF-1.4 menu")
        // customerWrites returns the chat's id, used below to read the thread's last message.
        val chat = Host.backend.customerWrites(email, "Kofi", "+233201234567", "Can I see the menu?", "whatsapp")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.openChat("Kofi", "Can I see the menu?")
            compose.onNodeWithContentDescription("Attach").performClick()
            compose.waitUntil(5_000) { shown("Nuvo Space") }
            compose.onNodeWithText("Nuvo Space").performClick()
            // the picker lists the Space's files; the chosen one goes to the caption preview
            compose.waitUntil(10_000) { shown("menu.pdf") }
            compose.onNodeWithText("menu.pdf").performClick()
            compose.onNodeWithText("Send").performClick()
            compose.waitUntil(10_000) { shown("To Kofi") }
            // The composer and the preview dialog each have a Send icon; filterToOne with a dialog
            // ancestor picks the dialog's.
            compose.onAllNodesWithContentDescription("Send").filterToOne(hasAnyAncestor(isDialog())).performClick()
            val thread = Host.backend.account(email)!!.chats[chat]!!
            // The thread's last message carries a file once the send has gone through.
            compose.waitUntil(10_000) { thread.messages.last().file != null }
            // The message's file is a path. The part after its last slash, cut before the first
            // dot, keys Host.backend.uploads; for example, a path ending in x1.pdf gives x1. That
            // upload's bytes must equal the Space file's.
            assertEquals("%PDF-1.4 menu", String(Host.backend.uploads[thread.messages.last().file!!.substringAfterLast('/').substringBefore('.')]!!.bytes))
        }
    }
    @Test fun aPictureShowsItsThumbnail() {
        // Compresses a 40 by 30 ARGB_8888 bitmap to PNG at quality 100, giving real image bytes
        // for the Space file.
        val png = java.io.ByteArrayOutputStream().also { android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        owner("space-thumb@example.com")
        Host.backend.account("space-thumb@example.com")!!.space["p0"] = SpaceFile("p0", "shelf.png", "file", png, 1_700_000_000L)
        ActivityScenario.launch(MainActivity::class.java).use {
            openSaved()
            // the grid's card of the picture gets a thumbnail made from the file (kept for the next look)
            compose.waitUntil(10_000) { com.galderel.app.ui.screens.thumbMem.get("p0_1700000000")?.first?.width == 40 }
        }
    }
}

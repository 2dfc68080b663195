/*
 * Tests one opened conversation. It covers typed replies, the AI/human mode label, the More
 * sheet's actions (big-file link, AI suggestion, customer tags and note, appointment booking),
 * sending photos and files through the attach sheet, and the viewers for photos, videos, PDFs and
 * voice notes. kofiWrites seeds a signed-in account with one WhatsApp chat, and openThread opens
 * it. more and attach tap through sheets, and answerPicker stands in for the system picker.
 * kofiSends places an inbound media message directly in the backend. Results are read from the
 * backend's chat objects, its uploads and bigAsks maps, Robolectric's toast and dialog shadows,
 * and files in the app cache.
 */
package com.galderel.app.chats

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.people.openChat
import com.galderel.app.people.see
import com.galderel.app.data.AppState
import com.galderel.app.data.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithContentDescription
import java.io.ByteArrayOutputStream
import java.io.File
import stub.backend.Msg
import stub.backend.Upload
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.doubleClick
import org.robolectric.shadows.ShadowDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface

/** One conversation, opened from the chats list: replying, the AI/human switch and the actions sheet. */
@RunWith(RobolectricTestRunner::class)
class ThreadTest {
    @get:Rule val compose = Host.composeRule()

    /** Signs [email] up, lets Kofi write in, and returns the chat id; [plan] is the account's plan. */
    private fun kofiWrites(email: String, plan: String = "FREE"): String {
        Host.fresh()
        val token = Host.signUp(email)
        // The plan is set between sign-up and the second reset, so the account already has it
        // before the app launches.
        Host.backend.account(email)!!.plan = plan
        Host.fresh(AppState(settings = Settings(authToken = token, onboarded = true, introSeen = true)))
        // The returned chat id is the key tests use to look up this conversation in the account's
        // chats map.
        return Host.backend.customerWrites(email, "Kofi", "+233201234567", "Do you deliver to Tema?", "whatsapp")
    }

    private fun openThread() {
        compose.openChat("Kofi", "Do you deliver to Tema?")
        // The thread counts as open once its mode label shows the AI setting, the state every test
        // starts from.
        compose.see("🤖 AI")
    }

    private fun more(item: String) {
        compose.onNodeWithContentDescription("More").performClick()
        // The item is awaited first because onNodeWithText fails at once if the sheet has not yet
        // composed it.
        compose.waitUntil(5_000) { shown(item) }
        // The item's own click, wherever the sliding sheet has it at this frame.
        compose.onNodeWithText(item).performSemanticsAction(SemanticsActions.OnClick)
    }

    /** Answers the picker the app just started with [file], as the phone's picker would. */
    private fun ActivityScenario<MainActivity>.answerPicker(file: File) {
        // Idling first lets the tap that launches the picker finish. The shadow then hands over
        // that pending launch, or throws if there is none.
        compose.waitForIdle()
        onActivity { a ->
            val shadow = Shadows.shadowOf(a)
            val started = shadow.nextStartedActivityForResult ?: throw AssertionError("no picker was started")
            // The result is delivered as RESULT_OK with a file Uri of the cache file, the shape a
            // picker's reply takes.
            shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
    }

    /** Taps [tile] of the attach sheet. */
    private fun attach(tile: String) {
        compose.onNodeWithContentDescription("Attach").performClick()
        // The sheet's tiles are awaited before the tap, for the same reason as in more.
        compose.waitUntil(5_000) { shown(tile) }
        compose.onNodeWithText(tile).performClick()
    }

    /**
     * The file name matters: the big-file link's text shows it without its extension.
     */
    private fun cacheFile(name: String, bytes: ByteArray) = File(Host.app.cacheDir, name).apply { writeBytes(bytes) }

    /**
     * Builds a 40 by 30 red JPEG at quality 90. The photo test later checks the uploaded bytes
     * still decode to width 40.
     */
    private fun jpeg(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    /** Kofi sends [bytes] of [type] in chat [chat] of [email], as a photo or a file; returns its URL. */
    private fun kofiSends(email: String, chat: String, bytes: ByteArray, type: String, ext: String, photo: Boolean): String {
        val b = Host.backend
        // The upload is stored under a fresh hex id. That id becomes the URL's file name, and
        // tests recover it with substringAfterLast('/') and substringBefore('.').
        val id = b.hex(6).also { b.uploads[it] = Upload(bytes, type) }
        val url = "${b.url}/u/$id.$ext"
        // Appends a customer message with empty text and a fresh id taken from nextMsg. The URL
        // goes into one of the message's two link slots, chosen by photo, and the other slot stays
        // null.
        b.account(email)!!.chats[chat]!!.messages += Msg(b.nextMsg++, "customer", "", System.currentTimeMillis(), "whatsapp", if (photo) url else null, if (photo) null else url)
        return url
    }

    /**
     * Same non-throwing substring check as in the other chat tests, so it can be polled.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test fun openingAThreadReadsItAndATypedReplyIsSent() {
        val email = "thread-reply@example.com"
        val chat = kofiWrites(email)
        ActivityScenario.launch(MainActivity::class.java).use {
            openThread()
            // The thread's composer is the only editable node on screen, so hasSetTextAction alone
            // finds it.
            compose.onNode(hasSetTextAction()).performTextInput("Yes, tomorrow morning.")
            compose.onNodeWithContentDescription("Send").performClick()
            val thread = Host.backend.account(email)!!.chats[chat]!!
            compose.waitUntil(10_000) { thread.messages.last().role == "business" }
            assertEquals("Yes, tomorrow morning.", thread.messages.last().text)
            // Opening the thread marks it read, so the unread count is already zero when the reply
            // arrives.
            assertEquals(0, thread.unread)
        }
    }

    @Test fun theModeLabelHandsTheChatToAHuman() {
        val email = "thread-mode@example.com"
        val chat = kofiWrites(email)
        ActivityScenario.launch(MainActivity::class.java).use {
            openThread()
            // Tapping the mode label switches the chat to a person, shown as "🙋 You" and stored as
            // mode "human".
            compose.onNodeWithText("🤖 AI").performClick()
            compose.waitUntil(10_000) { shown("🙋 You") }
        }
        assertEquals("human", Host.backend.account(email)!!.chats[chat]!!.mode)
    }

    @Test fun askingForABigFilePutsTheUploadLinkInTheComposer() {
        val email = "thread-big@example.com"
        val chat = kofiWrites(email)
        ActivityScenario.launch(MainActivity::class.java).use {
            openThread()
            more("Ask for a big file (link)")
            val acct = Host.backend.account(email)!!
            // The request creates one bigAsks entry that maps a key to the chat, and the composer
            // then holds a link ending in /big/ plus that key.
            compose.waitUntil(10_000) { acct.bigAsks.isNotEmpty() && shown("/big/") }
            assertEquals(chat, acct.bigAsks.values.single())
            compose.onNodeWithText("/big/${acct.bigAsks.keys.single()}", substring = true).assertExists()
        }
    }

    @Test fun anAiSuggestionNeedsTheAiPlan() {
        // kofiWrites defaults to the FREE plan, so the AI action must be refused with a toast.
        kofiWrites("thread-ai-free@example.com")
        ActivityScenario.launch(MainActivity::class.java).use {
            openThread()
            more("Suggest a reply (AI)")
            // The tap sets the notice at once; it shows when the main thread runs its queued work,
            // which reading the toasts alone does not let happen.
            compose.waitUntil(10_000) { compose.waitForIdle(); ShadowToast.showedToast("AI suggestions need the AI plan.") }
        }
    }

    @Test fun onTheAiPlanASuggestionFillsTheComposer() {
        kofiWrites("thread-ai@example.com", plan = "AI")
        ActivityScenario.launch(MainActivity::class.java).use {
            openThread()
            more("Suggest a reply (AI)")
            // On the AI plan, the text the stub backend suggests lands in the composer.
            compose.waitUntil(10_000) { shown("Thanks for your message.") }
        }
    }

    @Test fun theCustomerSheetSavesTagsAndANote() {
        val email = "thread-tags@example.com"
        val chat = kofiWrites(email)
        ActivityScenario.launch(MainActivity::class.java).use {
            openThread()
            more("Customer details")
            compose.waitUntil(5_000) { shown("Save tags") }
            // The input "vip, wholesale," is saved as ["vip", "wholesale"]. The comma-separated
            // parts are trimmed, and the empty part after the trailing comma is dropped.
            compose.onNode(hasSetTextAction() and hasText("Tags")).performTextInput("vip, wholesale,")
            // The sheet scrolls, so each control is scrolled into view before it is clicked or
            // typed into.
            compose.onNodeWithText("Save tags").performScrollTo().performClick()
            val thread = Host.backend.account(email)!!.chats[chat]!!
            compose.waitUntil(10_000) { thread.tags == listOf("vip", "wholesale") }
            compose.onNode(hasSetTextAction() and hasText("Note")).performScrollTo().performTextInput("Pays on delivery")
            compose.onNodeWithText("Save note").performScrollTo().performClick()
            compose.waitUntil(10_000) { thread.note == "Pays on delivery" }
        }
    }

    @Test fun aPickedDateAndTimeAreBookedAndSentToTheCustomer() {
        val email = "thread-schedule@example.com"
        val chat = kofiWrites(email)
        ActivityScenario.launch(MainActivity::class.java).use {
            openThread()
            more("Set an appointment")
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2030, 0, 15) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The time dialog only appears once the date dialog's OK has been handled, so the test
            // idles before fetching the latest dialog.
            compose.waitForIdle()
            (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(9, 5) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            val acct = Host.backend.account(email)!!
            compose.waitUntil(10_000) { acct.chats[chat]!!.messages.last().role == "business" }
            // The date picker's month index 0 comes out as "01", and hour 9 with minute 5 is
            // zero-padded to 09:05.
            assertEquals("You're booked for 2030-01-15 at 09:05. See you then!", acct.chats[chat]!!.messages.last().text)
            val deal = acct.people.deals.values.single()
            // The booking also creates one deal. Its fields print with surrounding quotes, as
            // string values in a JSON-style map do.
            assertEquals("\"2030-01-15\"", deal["due"].toString())
            assertEquals("\"Appointment at 09:05\"", deal["dueNote"].toString())
        }
    }

    @Test fun aPhotoGoesOutWithTheCaptionTypedInItsPreview() {
        val email = "thread-photo@example.com"
        val chat = kofiWrites(email)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openThread()
            attach("Photo")
            scenario.answerPicker(cacheFile("shop.jpg", jpeg()))
            // "To Kofi" marks the preview dialog that opens after the photo is picked.
            compose.waitUntil(5_000) { shown("To Kofi") }
            // The caption field and Send are limited to nodes inside the dialog, because the
            // thread's own composer and Send button are still on screen behind it.
            compose.onAllNodes(hasSetTextAction()).filterToOne(hasAnyAncestor(isDialog())).performTextInput("Our new shelf")
            compose.onAllNodesWithContentDescription("Send").filterToOne(hasAnyAncestor(isDialog())).performClick()
            val thread = Host.backend.account(email)!!.chats[chat]!!
            compose.waitUntil(10_000) { thread.messages.last().role == "business" }
            assertEquals("Our new shelf", thread.messages.last().text)
            // The upload id is recovered from the image URL, and decoding those bytes back to
            // width 40 shows the stored file is the picked image.
            val photo = Host.backend.uploads[thread.messages.last().image!!.substringAfterLast('/').substringBefore('.')]!!.bytes
            assertEquals(40, BitmapFactory.decodeByteArray(photo, 0, photo.size).width)
        }
    }

    @Test fun aPdfTheChannelTakesGoesOutAsAFile() {
        val email = "thread-pdf@example.com"
        val chat = kofiWrites(email)
        val pdf = "%PDF-1.4 price list".toByteArray()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openThread()
            attach("File")
            scenario.answerPicker(cacheFile("prices.pdf", pdf))
            val thread = Host.backend.account(email)!!.chats[chat]!!
            // A WhatsApp chat takes the PDF as a file message, so the wait is for the file link
            // and not for any text.
            compose.waitUntil(10_000) { thread.messages.last().file != null }
            assertTrue(Host.backend.uploads[thread.messages.last().file!!.substringAfterLast('/').substringBefore('.')]!!.bytes.contentEquals(pdf))
        }
    }

    @Test fun aFileTheChannelDoesNotTakeIsSentAsABigFileLink() {
        val email = "thread-bigfile@example.com"
        Host.fresh()
        val token = Host.signUp(email)
        Host.fresh(AppState(settings = Settings(authToken = token, onboarded = true, introSeen = true)))
        // The chat is seeded on instagram, a channel the test expects to refuse this file and
        // offer a link instead.
        val chat = Host.backend.customerWrites(email, "Kofi", "+233201234567", "Do you deliver to Tema?", "instagram")
        // A 2,500,000-byte body whose bytes vary, so a byte-for-byte comparison of the upload is
        // meaningful.
        val bytes = ByteArray(2_500_000) { (it % 251).toByte() }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openThread()
            attach("File")
            scenario.answerPicker(cacheFile("catalogue.pdf", bytes))
            compose.waitUntil(5_000) { shown("Send link") }
            compose.onNodeWithText("Send link").performClick()
            val thread = Host.backend.account(email)!!.chats[chat]!!
            // The wait is longer because the larger upload must finish before the link message
            // exists.
            compose.waitUntil(20_000) { thread.messages.last().role == "business" }
            val text = thread.messages.last().text
            // The text opens with the file's name without its extension and a size of 2 MB.
            assertTrue(text, text.startsWith("📎 catalogue (2 MB), full quality:"))
            // The link text ends in the upload key itself, with no extension, so only the part
            // after the last slash is used as the key.
            assertTrue(Host.backend.uploads[text.substringAfterLast('/')]!!.bytes.contentEquals(bytes))
        }
    }

    @Test fun askingForAFileSendsTheCustomerAnUploadLink() {
        val email = "thread-ask@example.com"
        val chat = kofiWrites(email)
        ActivityScenario.launch(MainActivity::class.java).use {
            openThread()
            compose.onNodeWithContentDescription("Attach").performClick()
            compose.waitUntil(5_000) { shown("Ask Kofi for a file") }
            compose.onNodeWithText("Ask Kofi for a file").performScrollTo().performClick()
            val acct = Host.backend.account(email)!!
            compose.waitUntil(10_000) { acct.chats[chat]!!.messages.last().role == "business" }
            // The request adds one bigAsks entry, and the message sent to the customer ends with
            // that entry's /big/ link.
            assertTrue(acct.chats[chat]!!.messages.last().text.endsWith("/big/${acct.bigAsks.keys.single()}"))
        }
    }

    @Test fun aPhotoInAMessageOpensInTheImageViewer() {
        val email = "thread-view-photo@example.com"
        val chat = kofiWrites(email)
        kofiSends(email, chat, jpeg(), "image/jpeg", "jpg", photo = true)
        ActivityScenario.launch(MainActivity::class.java).use {
            openThread()
            // Before the tap, the only node described as Photo is the bubble's image.
            compose.onNodeWithContentDescription("Photo").performClick()
            // The viewer counts as open once a Photo node appears inside a dialog.
            compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription("Photo").filter(hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test fun aVideoInAMessagePlaysInItsBubbleAndFullScreen() {
        val email = "thread-view-video@example.com"
        val chat = kofiWrites(email)
        // The message carries 2048 zero bytes as video/mp4, served from the stub backend's
        // uploads.
        kofiSends(email, chat, ByteArray(2048), "video/mp4", "mp4", photo = false)
        ActivityScenario.launch(MainActivity::class.java).use {
            openThread()
            // the bubble's player shows its spinner until the video is ready; a double tap opens it full screen
            val spinner = hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)
            compose.waitUntil(5_000) { compose.onAllNodes(spinner).fetchSemanticsNodes().isNotEmpty() }
            // The first spinner belongs to the bubble's player, and the double tap is what asks
            // for full screen.
            compose.onAllNodes(spinner).onFirst().performTouchInput { doubleClick() }
            compose.waitUntil(5_000) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test fun aPdfInAMessageOpensInThePdfViewer() {
        val email = "thread-view-pdf@example.com"
        val chat = kofiWrites(email)
        val pdf = "%PDF-1.4 price list".toByteArray()
        val url = kofiSends(email, chat, pdf, "application/pdf", "pdf", photo = false)
        ActivityScenario.launch(MainActivity::class.java).use {
            openThread()
            // The bubble labels the file with the URL's last segment, the upload id plus ".pdf".
            val name = url.substringAfterLast('/')
            compose.onNodeWithText("📎 $name").performClick()
            // the viewer opens under the file's name with the PDF fetched (the host has no PDF renderer)
            compose.waitUntil(10_000) { compose.onAllNodesWithText(name).filter(hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty() }
            // orEmpty covers a cache "pdf" folder that does not exist yet, since listFiles returns
            // null then. Any file there with the original bytes proves the PDF was fetched.
            compose.waitUntil(10_000) { File(Host.app.cacheDir, "pdf").listFiles().orEmpty().any { it.readBytes().contentEquals(pdf) } }
        }
    }

    @Test fun aVoiceNoteIsRecordedAndSentAsFarAsTheHostRecords() {
        val email = "thread-voice@example.com"
        val chat = kofiWrites(email)
        // The microphone permission is granted up front, so the first Send starts recording
        // instead of asking.
        Shadows.shadowOf(Host.app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        ActivityScenario.launch(MainActivity::class.java).use {
            openThread()
            // With an empty draft, this first Send starts the recording.
            compose.onNodeWithContentDescription("Send").performClick()
            compose.waitForIdle()
            // the host's recorder writes no sound: the file it was set to fill gets what a note would hold
            val note = Host.app.cacheDir.listFiles { f -> f.name.startsWith("voice-") }!!.single()
            note.writeBytes(ByteArray(4096) { it.toByte() })
            // The second Send ends the recording and sends the file.
            compose.onNodeWithContentDescription("Send").performClick()
            val thread = Host.backend.account(email)!!.chats[chat]!!
            compose.waitUntil(10_000) { thread.messages.last().file != null }
            // The uploaded file must match the bytes written into the note, which shows the app
            // read the recorded file and not a copy made earlier.
            assertTrue(Host.backend.uploads[thread.messages.last().file!!.substringAfterLast('/').substringBefore('.')]!!.bytes.contentEquals(note.readBytes()))
        }
    }
}

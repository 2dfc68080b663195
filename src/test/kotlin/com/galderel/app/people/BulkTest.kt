/*
 * Drives the Bulk SMS screen end to end under Robolectric. Each test calls signedIn to seed the
 * backend account (plan, credits, deals, jobs) before MainActivity launches, then taps through the
 * compose UI and checks the account's outbox, credits and jobs. The helpers here open the screen
 * and wait for a label that shows it is ready, type the message, scroll the lazy list to a row
 * before it is tapped, and answer the file picker by handing a cache file's Uri back as an
 * activity result. The account setup has to happen inside signedIn's block, because that block
 * runs between sign-up and the app state that carries the token.
 */
package com.galderel.app.people

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.BroadcastList
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.Phone
import kotlinx.coroutines.runBlocking
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Calendar
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Bulk SMS (Contacts → Bulk SMS): the credit check, recipients from a list, a sheet, the phone book
 * and the CRM's stages, an image, a schedule, the history with cancel and resend, AI-write, the plan gate.
 */
@RunWith(RobolectricTestRunner::class)
class BulkTest {
    /**
     * The package's ComposeTestRule extensions (see, shows, tapTab) poll this rule's semantics
     * tree, so every wait in these tests goes through it.
     */
    @get:Rule val compose = Host.composeRule()
    /**
     * Two numbers under the name "VIP". The screen offers the list as the chip "+ VIP (2)", which
     * is the label openBulk waits for by default.
     */
    private val list = BroadcastList(1, "VIP", listOf("0201112222", "0553334444"))

    /**
     * Goes Contacts tab, then Bulk SMS, then waits for [ready]. Tests without the VIP list pass a
     * label that shows up instead: a CRM stage chip, the upload button or the plan card.
     */
    private fun openBulk(ready: String = "+ VIP (2)") {
        compose.see("Contacts"); compose.tapTab("Contacts")
        compose.see("Bulk SMS"); compose.onNodeWithText("Bulk SMS").performClick()
        compose.see(ready)
    }

    /**
     * Finds the editable node labelled "Message". performTextInput appends, so each test writes
     * into the field only once.
     */
    private fun write(text: String) = compose.onNode(hasSetTextAction() and hasText("Message")).performTextInput(text)
    /**
     * The button label carries the recipient count, so send(2) only finds "Send to 2". A wrong
     * count makes scrollTo time out instead of sending.
     */
    private fun send(n: Int) { scrollTo("Send to $n"); compose.onNodeWithText("Send to $n").performClick() }
    /**
     * The account exists once signedIn has run. Otherwise `!!` throws.
     */
    private fun acct(email: String) = Host.backend.account(email)!!

    /** A file in the app's cache, as a picker hands it back. */
    private fun picked(name: String, bytes: ByteArray): Uri = Uri.fromFile(File(Host.app.cacheDir, name).apply { writeBytes(bytes) })

    /** Answers the picker the app just started with [uri]. */
    private fun answer(scenario: ActivityScenario<MainActivity>, uri: Uri) = scenario.onActivity { a ->
        val asked = shadowOf(a).nextStartedActivityForResult
        // Takes the pending start-for-result request and delivers RESULT_OK to it with [uri] as
        // the data, so each call answers exactly one pick.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** An XLSX workbook whose first sheet holds [rows], each cell a shared string. */
    private fun xlsx(rows: List<List<String>>): ByteArray {
        // The shared-string table is the distinct cell values in order, and each cell points at
        // its value by index. For example, Name, Phone, Ama Owusu, 0241112222 become 0 to 3.
        val strings = rows.flatten().distinct()
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { z ->
            z.putNextEntry(ZipEntry("xl/sharedStrings.xml"))
            // Values go in unescaped, so cell text must not contain XML markup characters.
            z.write(("<sst>" + strings.joinToString("") { "<si><t>$it</t></si>" } + "</sst>").toByteArray())
            z.putNextEntry(ZipEntry("xl/worksheets/sheet1.xml"))
            // Rows are one-based and columns are lettered from 'A' + c, so only 26 columns are
            // supported. t="s" marks <v> as a shared-string index; the second row's second cell is
            // B2 with <v>3</v> in the example above.
            z.write(("<worksheet><sheetData>" + rows.mapIndexed { r, row ->
                "<row r=\"${r + 1}\">" + row.mapIndexed { c, v -> "<c r=\"${'A' + c}${r + 1}\" t=\"s\"><v>${strings.indexOf(v)}</v></c>" }.joinToString("") + "</row>"
            }.joinToString("") + "</sheetData></worksheet>").toByteArray())
        }
        // Read only after use has closed the zip, because closing writes the central directory a
        // reader needs.
        return out.toByteArray()
    }

    /** Brings the compose list's row holding [text] into view (rows below the fold are not composed). */
    // What a picked file gives comes after the pick: tried until the list holds it.
    private fun scrollTo(text: String) = compose.waitUntil(10_000) { runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring = true)) }.isSuccess }

    /**
     * One credit against two recipients: the send is refused and nothing reaches the outbox. After
     * a top-up to 5, the send goes out and costs one credit per recipient.
     */
    @Test fun moreRecipientsThanCreditsIsRefusedThenTheSendIsChargedAndListed() {
        val email = "bulk@example.com"
        signedIn(email, AppState(lists = listOf(list))) { it.plan = "BUSINESS"; it.smsCredits = 1 }
        ActivityScenario.launch(MainActivity::class.java).use {
            openBulk()
            // The credits line sits below the fold, so it is scrolled in before it is checked.
            scrollTo("SMS credits"); compose.see("1 SMS credits")
            compose.onNode(hasSetTextAction() and hasText("Message")).performTextInput("Hi {{name}}, 10% off today")
            compose.onNodeWithText("+ VIP (2)").performClick()
            scrollTo("Send to 2"); compose.onNodeWithText("Send to 2").performClick()
            compose.see("Not enough SMS credits")
            assertEquals(0, Host.backend.account(email)!!.outbox.size)
        }
        // Credits are changed directly on the account between launches, and the second launch
        // shows the new balance.
        Host.backend.account(email)!!.smsCredits = 5
        ActivityScenario.launch(MainActivity::class.java).use {
            openBulk()
            scrollTo("SMS credits"); compose.see("5 SMS credits")
            compose.onNode(hasSetTextAction() and hasText("Message")).performTextInput("Hi {{name}}, 10% off today")
            compose.onNodeWithText("+ VIP (2)").performClick()
            scrollTo("Send to 2"); compose.onNodeWithText("Send to 2").performClick()
            // Each recipient takes one text, so two recipients give an outbox of 2.
            compose.waitUntil(10_000) { Host.backend.account(email)!!.outbox.size == 2 }
            // 5 credits minus 2 recipients leaves 3.
            assertEquals(3, Host.backend.account(email)!!.smsCredits)
            compose.see("2/2 sent")
        }
    }

    /**
     * Two deals in different stages. Only the Quoted one (Kofi) is picked, so exactly one text
     * goes out.
     */
    @Test fun aCrmStageIsAGroupOfItsOpenDealsNamedAsInTheCrm() {
        val email = "groups@example.com"
        signedIn(email) {
            it.plan = "BUSINESS"; it.smsCredits = 5
            runBlocking {
                GalderelApi.newDeal(GalderelApi.NewDealForm("Kofi Mensah", "0241234567", stage = "Quoted")).getOrThrow()
                GalderelApi.newDeal(GalderelApi.NewDealForm("Ama Owusu", "0207654321", stage = "New")).getOrThrow()
            }
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            openBulk("+ Quoted (1)")
            write("Hi {{name}}, your quote is ready")
            compose.onNodeWithText("+ Quoted (1)").performClick()
            send(1)
            compose.waitUntil(10_000) { acct(email).outbox.size == 1 }
            // Here {{name}} becomes "Kofi" from the deal's "Kofi Mensah". The sheet test, by
            // contrast, keeps the full Name cell.
            assertEquals("Hi Kofi, your quote is ready", acct(email).outbox.single().text)
        }
    }

    @Test fun aScheduledBroadcastIsCancelledFromTheHistoryAndItsCreditsComeBack() {
        val email = "cancel@example.com"
        signedIn(email, AppState(lists = listOf(list))) {
            it.plan = "BUSINESS"; it.smsCredits = 4
            // One hour ahead, so the job is still waiting when the history is opened.
            val later = System.currentTimeMillis() + 3_600_000
            runBlocking { GalderelApi.bulkSend(GalderelApi.BulkSend("Sale tomorrow", list.numbers.map { n -> GalderelApi.Recipient(n) }, later)).getOrThrow() }
        }
        // Scheduling takes the credits at once: 4 minus 2 numbers leaves 2 before the app even
        // starts.
        assertEquals(2, Host.backend.account(email)!!.smsCredits)
        ActivityScenario.launch(MainActivity::class.java).use {
            openBulk()
            compose.onNodeWithText("History").performClick()
            compose.see("Sale tomorrow"); compose.onNodeWithText("Sale tomorrow").performClick()
            compose.see("Cancel send"); compose.onNodeWithText("Cancel send").performClick()
            compose.waitUntil(10_000) { Host.backend.account(email)!!.people.jobs.single().status == "cancelled" }
            // Cancelling gives both credits back (2 + 2 = 4), and nothing was ever sent.
            assertEquals(4, Host.backend.account(email)!!.smsCredits)
            assertEquals(0, Host.backend.account(email)!!.outbox.size)
            compose.see("cancelled · 0/0 sent")
        }
    }

    /**
     * The CSV has only Name and Town columns and is rejected with a message. The XLSX then
     * supplies two numbers from its Phone column.
     */
    @Test fun recipientsComeFromASheetWithAPhoneColumnAndNotFromOneWithout() {
        val email = "sheet@example.com"
        signedIn(email) { it.plan = "BUSINESS"; it.smsCredits = 10 }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openBulk("Upload CSV / Excel")
            compose.onNodeWithText("Upload CSV / Excel").performClick()
            // The first pick is answered with the CSV that has no phone column.
            answer(scenario, picked("prices.csv", "Name,Town\nAma,Accra\n".toByteArray()))
            scrollTo("No phone numbers"); compose.see("No phone numbers found in prices.csv")
            scrollTo("Upload CSV / Excel"); compose.onNodeWithText("Upload CSV / Excel").performClick()
            // The second pick is a workbook built by xlsx: a header row plus two people.
            answer(scenario, picked("clients.xlsx", xlsx(listOf(listOf("Name", "Phone"), listOf("Ama Owusu", "0241112222"), listOf("Kojo", "0552223333")))))
            compose.see("clients.xlsx: 2 numbers")
            write("Hi {{name}}, new stock")
            send(2)
            compose.waitUntil(10_000) { acct(email).outbox.size == 2 }
            // Order-free comparison, since the outbox order is not asserted. The Name cell goes
            // into {{name}} whole, so "Ama Owusu" stays two words.
            assertEquals(setOf("Hi Ama Owusu, new stock", "Hi Kojo, new stock"), acct(email).outbox.map { it.text }.toSet())
        }
    }

    @Test fun anImageIsUploadedAndItsLinkGoesIntoTheMessage() {
        val email = "image@example.com"
        signedIn(email, AppState(lists = listOf(list))) { it.plan = "BUSINESS"; it.smsCredits = 10 }
        // A valid 8×8 PNG encoded in memory. Only the upload itself is checked, not the image's
        // content.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openBulk()
            write("New arrivals")
            compose.onNodeWithText("+ Image").performClick()
            answer(scenario, picked("shoes.png", png))
            // The pick triggers an upload, which lands as one entry in the backend's uploads map.
            compose.waitUntil(10_000) { Host.backend.uploads.size == 1 }
            // The link shown on screen ends with /u/ followed by that upload's key.
            compose.see("/u/" + Host.backend.uploads.keys.single())
        }
    }

    @Test fun aBroadcastScheduledOnTheScreenWaitsForItsTime() {
        val email = "schedule@example.com"
        signedIn(email, AppState(lists = listOf(list))) { it.plan = "BUSINESS"; it.smsCredits = 5 }
        // Tomorrow at 10:30:00. Milliseconds keep the current value, which is why the check allows
        // up to 1 s of difference.
        val at = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 30); set(Calendar.SECOND, 0) }
        ActivityScenario.launch(MainActivity::class.java).use {
            openBulk()
            write("Sale tomorrow")
            compose.onNodeWithText("+ VIP (2)").performClick()
            scrollTo("Schedule"); compose.onNodeWithText("Schedule").performClick()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
                // Sets the date and confirms it. The screen then opens the time dialog.
                updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH)); getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
            // Runs the queued main-thread work so the time dialog exists before getLatestDialog is
            // cast to it.
            shadowOf(Looper.getMainLooper()).idle()
            (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(10, 30); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
            shadowOf(Looper.getMainLooper()).idle()
            send(2)
            compose.waitUntil(10_000) { acct(email).people.jobs.isNotEmpty() }
            val job = acct(email).people.jobs.single()
            assertEquals("scheduled", job.status)
            // sendAt must match the chosen minute, within the milliseconds left unzeroed above.
            assertTrue(abs(job.sendAt!! - at.timeInMillis) < 1000)
            assertEquals(0, acct(email).outbox.size)
        }
    }

    /**
     * Builds a delivered job, then marks the second number as failed and removes its text. The
     * history should show "1 failed", and resending adds that number's text back.
     */
    @Test fun aFailedNumberIsResentFromTheHistory() {
        val email = "resend@example.com"
        signedIn(email, AppState(lists = listOf(list))) {
            it.plan = "BUSINESS"; it.smsCredits = 5
            // No send time is given, so the texts go straight to the outbox.
            runBlocking { GalderelApi.bulkSend(GalderelApi.BulkSend("Open today", list.numbers.map { n -> GalderelApi.Recipient(n) })).getOrThrow() }
            // The gateway failed one of them: its text never went out.
            it.people.jobs.single().sends[list.numbers[1]] = "Network error"
            // Keeps the outbox consistent with the failure recorded on the job's sends.
            it.outbox.removeAll { s -> s.to == list.numbers[1] }
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            openBulk()
            compose.onNodeWithText("History").performClick()
            compose.see("1 failed"); compose.onNodeWithText("Open today").performClick()
            compose.see("Resend failed"); compose.onNodeWithText("Resend failed").performClick()
            compose.waitUntil(10_000) { acct(email).outbox.any { s -> s.to == list.numbers[1] } }
            // One text for each number: the original for the first number and the resent one for
            // the second.
            assertEquals(2, acct(email).outbox.size)
        }
    }

    @Test fun theMessageIsWrittenByAi() {
        signedIn("ai-write@example.com", AppState(lists = listOf(list))) { it.plan = "BUSINESS"; it.smsCredits = 5 }
        ActivityScenario.launch(MainActivity::class.java).use {
            openBulk()
            write("shoes at half price")
            compose.onNodeWithText("✨ Write with AI").performClick()
            // The stand-in's AI answers the prompt with its plain acknowledgement.
            compose.waitUntil(10_000) { compose.shows("Thanks for your message.") }
            // The AI answer replaces the typed prompt rather than adding to it.
            assertTrue(!compose.shows("shoes at half price"))
        }
    }

    /**
     * No setUp block is passed, so the account keeps its default plan and the screen shows the
     * plan card instead of a send button.
     */
    @Test fun withoutTheBusinessPlanBulkSmsShowsThePlanCard() {
        signedIn("free@example.com", AppState(lists = listOf(list)))
        ActivityScenario.launch(MainActivity::class.java).use {
            openBulk("Bulk SMS needs the Business plan")
            assertTrue(!compose.shows("Send to"))
        }
    }
}

/*
 * Unit-tests the mail screen's helpers directly, without the UI: tracker stripping in cleanBody,
 * the per-thread update lambdas a selection applies, BulkAction and CheckAction against the
 * backend, paging with loadOlder, and the two outcomes of unsub. The account helper resets Host,
 * signs up an address unique to this instance, writes a MailBox holding the requested number of
 * mails into that backend account, and reads it back through MailApi.boxes. Each backend-facing
 * test therefore starts from one known box.
 */
package com.galderel.app.mail

import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import com.galderel.app.Host
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.MailApi
import com.galderel.app.ui.SecurityPageKtLambda0
import com.galderel.app.ui.screens.BulkAction
import com.galderel.app.ui.screens.CheckAction
import com.galderel.app.ui.screens.CrmKtExternalSyntheticLambda7
import com.galderel.app.ui.screens.Draft
import com.galderel.app.ui.screens.MailLambda64
import com.galderel.app.ui.screens.Tracker
import com.galderel.app.ui.screens.cleanBody
import com.galderel.app.ui.screens.loadOlder
import com.galderel.app.ui.screens.unsub
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.Mail
import stub.backend.MailBox

/** The rules the mail list and thread rest on: trackers, a selection's changes, checks, older mail, unsubscribe. */
@RunWith(RobolectricTestRunner::class)
class MailRulesTest {
    /**
     * Suffixes the signed-up address and the box id, so each test instance gets names of its own.
     */
    private val n = System.nanoTime()

    /** A signed-in account with one stand-in box holding [mails] emails from ama@client.test. */
    private fun account(mails: Int = 0): Pair<MailBox, MailApi.Box> {
        Host.fresh()
        // The token from signUp is stored on GalderelApi, so the MailApi.boxes call below runs as
        // this account.
        GalderelApi.authToken = Host.signUp("rules$n@example.com")
        val b = MailBox("b$n", "shop@rules.test", "")
        // The box goes straight into the backend's account map instead of being connected through
        // the API; the !! fails the test if sign-up made no account.
        Host.backend.account("rules$n@example.com")!!.mailBoxes[b.id] = b
        // Ids run m0, m1, … and each timestamp is one millisecond after the one before, so with
        // mails = 27 the ids are m0..m26 and their order by time is fixed.
        repeat(mails) { i -> b.mails += Mail("m$i", "k$i", "inbox", "Ama", "ama@client.test", b.address, "", "Mail $i", "Text", null, 1_700_000_000_000L + i) }
        // single() throws unless the account has exactly one box, so the returned MailApi.Box is
        // the one added above.
        return b to runBlocking { MailApi.boxes().getOrThrow().single() }
    }

    @Test fun trackingImagesAreTakenOutAndListedTheRestStays() {
        val html = """<img src="https://t.example/x.gif" width="1" height="1"><img src="https://cdn.example/a.png" style="display: none">""" +
            """<img src="https://cdn.example/banner.png" width="10" height="1"><img src="https://news.example/open?u=1" width="600">""" +
            """<img src="https://cdn.example/logo.png"><img src="cid:part1" width="1" height="1">"""
        // Each host is listed once, in order of first appearance: cdn.example has three images but
        // only a.png (display: none) is removed. banner.png (10x1), logo.png and the 1x1 cid:
        // image all stay.
        val clean = cleanBody("rules-$n", html, true)
        assertEquals(listOf(Tracker("t.example", true), Tracker("cdn.example", true), Tracker("news.example", false)), clean.trackers)
        val kept = clean.html!!
        assertTrue(kept.contains("banner.png") && kept.contains("logo.png") && kept.contains("cid:part1"))
        // The images removed are the 1x1 gif, the hidden png and the news.example image of width
        // 600, even though that host's flag is false.
        assertFalse(kept.contains("x.gif") || kept.contains("a.png") || kept.contains("open?u=1"))
        // Not blocking: the body stays whole, its trackers still listed.
        val off = cleanBody("rules-off-$n", html, false)
        // Comparing the whole string shows that not one character changed.
        assertEquals(html, off.html)
        assertEquals(3, off.trackers.size)
    }

    /**
     * Each lambda maps a MailApi.Thread to a nullable result, and non-null results are cast back
     * to Thread; the input has seen 0, unread 2 and starred true.
     */
    @Test fun aSelectionShowsItsChangeAtOnce() {
        val t = MailApi.Thread(id = "1", seen = 0, unread = 2, starred = true)
        assertNull(CrmKtExternalSyntheticLambda7(15)(t))
        assertNull(CrmKtExternalSyntheticLambda7(27)(t))
        // With true, seen 0 / unread 2 becomes seen 1 / unread 0; with false, a thread at seen 1
        // goes back to seen 0.
        assertEquals(Pair(1, 0), (SecurityPageKtLambda0(8, true)(t) as MailApi.Thread).let { it.seen to it.unread })
        assertEquals(0, (SecurityPageKtLambda0(8, false)(t.copy(seen = 1, unread = 0)) as MailApi.Thread).seen)
        // Unstarred in the starred folder a thread leaves it; elsewhere it stays, unstarred.
        assertNull(MailLambda64(false, mutableStateOf("starred"), 0)(t))
        assertFalse((MailLambda64(false, mutableStateOf("inbox"), 0)(t) as MailApi.Thread).starred)
    }

    /**
     * Only m0 and m1 exist after account(2), so moving "gone" fails and the flash counts exactly 1
     * failure. The page, null before, is reloaded for the inbox folder and is empty because both
     * real mails went to archive.
     */
    @Test fun aSelectionTellsHowManyCallsFailedAndReloads() = runBlocking {
        val (_, box) = account(2)
        val threads = listOf(MailApi.Thread("m0", box.id), MailApi.Thread("gone", box.id), MailApi.Thread("m1", box.id))
        val flash = mutableStateOf<String?>(null)
        val page = mutableStateOf<MailApi.Page?>(null)
        BulkAction(threads, "Archived", { MailApi.move(it.mailbox_id, it.id, "archive") }, flash, mutableStateOf(emptyList()), mutableStateOf(""),
            mutableStateOf(null), "rules|inbox|", mutableStateOf(false), mutableStateOf("inbox"), mutableStateOf(""), page, this)()
        assertEquals("Couldn't do that for 1. Try again.", flash.value)
        assertTrue(page.value!!.threads.isEmpty())
    }

    /**
     * The box list pairs the real box with one built with fl = true, yet the first check still
     * reports "Up to date", and checking is set back to false afterwards.
     */
    @Test fun aCheckSkipsFlinboxBoxesAndCountsWhatCame() = runBlocking {
        val (b, box) = account()
        val fl = MailApi.Box("fl:404", fl = true)
        val flash = mutableStateOf<String?>(null)
        val checking = mutableStateOf(true)
        suspend fun check() = CheckAction(listOf(box, fl), mutableStateOf(emptyList()), mutableStateOf(""), mutableStateOf(null), "rules|inbox|",
            mutableStateOf(false), mutableStateOf("inbox"), mutableStateOf(""), mutableStateOf(null), this, flash, checking)()
        check()
        assertEquals("Up to date", flash.value)
        assertFalse(checking.value)
        // These two mails are dated a second ahead of now, newer than anything present at the
        // first check, so the second check reports a count of 2.
        repeat(2) { i -> b.mails += Mail("n$i", "n$i", "inbox", "", "a@x.test", b.address, "", "New $i", "", null, System.currentTimeMillis() + 1_000) }
        check()
        assertEquals("2 new emails", flash.value)
        // A box the server doesn't know: its error wins over any count.
        CheckAction(listOf(MailApi.Box("nope")), mutableStateOf(emptyList()), mutableStateOf(""), mutableStateOf(null), "rules|inbox|",
            mutableStateOf(false), mutableStateOf("inbox"), mutableStateOf(""), mutableStateOf(null), this, flash, checking)()
        assertEquals("Mailbox not found.", flash.value)
    }

    @Test fun olderMailStopsWhenThereIsNoMore() = runBlocking {
        // With 27 mails the first fetch returns 25, the page size, and leaves 2 for loadOlder.
        val (_, box) = account(27)
        val boxes = mutableStateOf(listOf(box))
        val page = mutableStateOf<MailApi.Page?>(com.galderel.app.data.ThreadsFetch("inbox", "", 0, "", boxes.value).fetch(this).getOrThrow())
        assertEquals(25, page.value!!.threads.size)
        val older = mutableStateOf<String?>("")
        // The first call appends the remaining 2 (25 + 2 = 27) and leaves older at "". The second
        // call finds nothing more, keeps 27 and sets older to "done".
        loadOlder("k", boxes, page, older, page.value!!.threads, mutableStateOf(""), mutableStateOf("inbox"))
        assertEquals(27, page.value!!.threads.size)
        assertEquals("", older.value)
        loadOlder("k", boxes, page, older, page.value!!.threads, mutableStateOf(""), mutableStateOf("inbox"))
        assertEquals(27, page.value!!.threads.size)
        assertEquals("done", older.value)
    }

    @Test fun unsubscribeWritesTheEmailOrOpensThePageTheListGives() = runBlocking {
        val (b, box) = account()
        // The mailto header's subject is percent-encoded; the draft below expects it decoded, so
        // "stop%20it" becomes "stop it".
        b.mails += Mail("u1", "u1", "inbox", "News", "news@list.test", b.address, "", "Deals", "", null, 1L, headers = mapOf("List-Unsubscribe" to "<mailto:leave@list.test?subject=stop%20it>"))
        b.mails += Mail("u2", "u2", "inbox", "News", "news@list.test", b.address, "", "Deals", "", null, 2L, headers = mapOf("List-Unsubscribe" to "<https://list.test/leave>"))
        val toasts = mutableListOf<String>()
        var draft: Draft? = null
        val thread = MailApi.Thread("u1", box.id)
        // The thread is u1 in both calls, but the email id picks the header: u1's mailto here and
        // u2's https page below. Host.app serves as the context when only a draft is made.
        unsub(thread, MailApi.Email(id = kotlinx.serialization.json.JsonPrimitive("u1"), from = "", fromEmail = "", to = "", subject = ""), { toasts += it }, { draft = it }, Host.app)
        assertEquals("leave@list.test", draft!!.to)
        assertEquals("stop it", draft!!.subject)
        assertEquals("Tap Send to unsubscribe", toasts.last())
        // The page opens from the screen's activity.
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        unsub(thread, MailApi.Email(id = kotlinx.serialization.json.JsonPrimitive("u2"), from = "", fromEmail = "", to = "", subject = ""), { toasts += it }, { draft = it }, activity)
        // Robolectric records the started intent instead of launching it, and nextStartedActivity
        // reads that record.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://list.test/leave", opened.dataString)
        assertEquals("Finish on their page", toasts.last())
    }
}

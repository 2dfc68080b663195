package com.galderel.app.mail

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.Settings
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import stub.backend.Acct
import stub.backend.MailBox

/**
 * An owner with a connected box (shop@owner.test) and a customer with one (ama@client.test), each
 * signed up on the stand-in under names of their own, for the mail writing and accounts tests.
 */
class MailWorld {
    private val n = System.nanoTime()
    /** A name of this test's own, for what the stand-in keeps across accounts (Postwell addresses). */
    val tag = "t" + n.toString().takeLast(7)
    val ownerId = "owner$n@example.com"
    val clientId = "client$n@example.com"
    val owner: String
    val client: String
    val clientBox: String

    init {
        Host.fresh()
        owner = Host.signUp(ownerId); client = Host.signUp(clientId)
        connect(owner, "shop@owner.test")
        clientBox = connect(client, "ama@client.test")
    }

    val ownerAcct: Acct get() = Host.backend.account(ownerId)!!
    fun box(id: String = ownerId): MailBox = Host.backend.account(id)!!.mailBoxes.values.first()
    fun inbox(id: String) = box(id).mails.filter { it.folder == "inbox" }

    /** The customer writes to the shop (as another mail client would). */
    fun customerWrites(subject: String, text: String, cc: String = "") =
        api(client, "POST", "/v1/mail/send", """{"mailboxId":"$clientBox","to":"shop@owner.test","cc":"$cc","subject":"$subject","text":"$text"}""")

    /** Starts the app signed in as the owner on the mail list (More > Flinbox Mail), then runs [block]. */
    fun launch(compose: ComposeTestRule, block: (ActivityScenario<MainActivity>) -> Unit) {
        Host.fresh(AppState(settings = Settings(authToken = owner, onboarded = true, introSeen = true)))
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(10_000) { compose.shows("More") }
            compose.onNode(hasText("More") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
            compose.waitUntil(5_000) { compose.shows("Flinbox Mail") }
            compose.onNodeWithText("Flinbox Mail").performScrollTo().performClick()
            compose.waitUntil(10_000) { compose.shows("Search mail") && compose.shows("Write") }
            block(it)
        }
    }

    companion object {
        /** A call to the stand-in as another client would make it (set-up only). */
        fun api(token: String, method: String, path: String, body: String): String =
            (URL(Host.backend.url + path).openConnection() as HttpURLConnection).run {
                requestMethod = method; doOutput = true
                setRequestProperty("Authorization", "Bearer $token"); setRequestProperty("Content-Type", "application/json")
                outputStream.use { it.write(body.toByteArray()) }
                inputStream.use { it.readBytes().decodeToString() }.also { assertEquals(200, responseCode) }
            }

        fun connect(token: String, address: String) = api(token, "POST", "/v1/mail/boxes",
            """{"provider":"other","address":"$address","password":"secret","displayName":"","imapHost":"imap.test","imapPort":993,"imapSecurity":"ssl","smtpHost":"smtp.test","smtpPort":465,"smtpSecurity":"ssl"}""")
            .substringAfter("\"id\":\"").substringBefore('"')
    }
}

/** A tap through the node's click action: it works wherever the node is scrolled to. */
fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick)

fun ComposeTestRule.shows(text: String) = onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

/**
 * Waits for [cond], letting the main looper run and its clock go on (draft saves and sends run on
 * it); a JVM's first test loads most classes as it goes, hence the long default.
 */
fun ComposeTestRule.until(ms: Long = 20_000, cond: () -> Boolean) = try {
    waitUntil(ms) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); cond() }
} catch (e: androidx.compose.ui.test.ComposeTimeoutException) {
    println(onRoot().printToString()); throw e
}

fun ComposeTestRule.see(text: String, ms: Long = 20_000) = until(ms) { shows(text) }

/** The compose sheet's text fields: To, Cc, Subject, then the email itself. */
fun ComposeTestRule.field(i: Int) = onAllNodes(hasSetTextAction())[i]

/** Answers the file picker the compose sheet opened with these (name, bytes) files. */
fun ActivityScenario<MainActivity>.pick(vararg files: Pair<String, ByteArray>) = onActivity { a ->
    val uris = files.map { (name, bytes) ->
        Uri.parse("content://com.galderel.test/files/$name").also { shadowOf(a.contentResolver).registerInputStream(it, ByteArrayInputStream(bytes)) }
    }
    val data = Intent().apply {
        clipData = ClipData.newRawUri("files", uris.first()).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
    }
    val started = shadowOf(a).nextStartedActivityForResult ?: error("no activity started for a result; started: ${shadowOf(a).peekNextStartedActivity()}")
    shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data)
}

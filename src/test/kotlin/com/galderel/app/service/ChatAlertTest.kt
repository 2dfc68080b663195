package com.galderel.app.service

import android.Manifest
import android.app.NotificationManager
import android.app.RemoteInput
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galderel.app.Host
import com.galderel.app.data.AppState
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.Settings
import com.galderel.app.people.signedIn
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.Mail
import stub.backend.MailBox

/**
 * A customer's chat message becomes an alert; its Reply action answers the chat through AlertActions.
 * A new email becomes one too.
 */
@RunWith(RobolectricTestRunner::class)
class ChatAlertTest {
    private val nm get() = Host.app.getSystemService(NotificationManager::class.java)

    @Test fun aChatAlertIsAnsweredFromTheShade() {
        val email = "alerts@example.com"
        // The store's fresh start clears the session; this test's calls are made without the app.
        GalderelApi.authToken = signedIn(email, AppState(settings = Settings(notifyChats = true, notifyNeedsOnly = false)))
        shadowOf(Host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The high-water mark an earlier sync left (the first sync only seeds it).
        Host.app.getSharedPreferences("server_alerts", Context.MODE_PRIVATE).edit()
            .putLong("chat_mark", System.currentTimeMillis() - 60_000).commit()
        val chat = Host.backend.customerWrites(email, "Kofi", "+233201234567", "Do you deliver to Tema?", "whatsapp")

        runBlocking { ServerAlerts.chats(Host.app, GalderelApi.chats().getOrThrow()) }

        val bar = shadowOf(nm).getNotification("chat:$chat", 0)
        assertNotNull(bar)
        val reply = bar.actions.single { it.title == "Reply" }
        val input = reply.remoteInputs.single()
        // What the system hands the receiver: the action's intent filled in with the typed text.
        val typed = Intent().also {
            RemoteInput.addResultsToIntent(arrayOf(input), it, Bundle().apply { putCharSequence(input.resultKey, "Yes, tomorrow morning.") })
        }
        val intent = Intent(shadowOf(reply.actionIntent).savedIntent).apply { fillIn(typed, 0) }
        assertEquals(chat, intent.getStringExtra("chat"))

        val receiver = AlertActions()
        val result = BroadcastReceiver.PendingResult(0, null, null, 0, false, false, null, 0, 0)
        receiver.setPendingResult(result)
        receiver.onReceive(Host.app, intent)
        shadowOf(result).future.get(5, TimeUnit.SECONDS)

        val thread = Host.backend.account(email)!!.chats[chat]!!
        assertEquals("business" to "Yes, tomorrow morning.", thread.messages.last().let { it.role to it.text })
        // Replying read the chat, and the alert is withdrawn.
        assertEquals(0, thread.unread)
        assertNull(shadowOf(nm).getNotification("chat:$chat", 0))
    }

    @Test fun aNewEmailAfterAQuietDayIsAlerted() {
        val box = MailBox("b1", "shop@example.com", "Shop")
        GalderelApi.authToken = signedIn("mail-alerts@example.com", AppState(settings = Settings(notifyEmail = true, notifyNeedsOnly = false))) { it.mailBoxes["b1"] = box }
        shadowOf(Host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The last email came two days ago; the run that saw it only seeds the mark.
        box.mails += Mail("m1", "k1", "inbox", "Ama", "ama@client.test", "shop@example.com", "", "Rice", "Two bags, please.", null, System.currentTimeMillis() - 2 * 86_400_000L)
        runBlocking { ServerAlerts.mail(Host.app) }
        box.mails += Mail("m2", "k2", "inbox", "Kofi", "kofi@client.test", "shop@example.com", "", "Delivery", "Do you deliver to Tema?", null, System.currentTimeMillis())

        runBlocking { ServerAlerts.mail(Host.app) }

        assertNotNull(shadowOf(nm).getNotification("mail:b1:k2", 0))
    }
}

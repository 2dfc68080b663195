/*
 * Runs the notification-listener service on a messaging-style chat notification built here. The
 * notification's inline reply action is a broadcast PendingIntent back to this test, so every
 * reply the service sends lands as text in replies. listening seeds a store with the social app
 * list and the SOCIAL rules switched on, registers the receiver and connects the listener;
 * whatsApp builds each notification. waitForActivity waits for the logged rows and then idles the
 * main looper so the queued reply broadcasts are delivered. The tests check a once-per-day reply
 * limit, and that a send which fails does not count toward that limit.
 */
package com.galderel.app.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Person
import android.app.RemoteInput
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Icon
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import com.galderel.app.Host
import com.galderel.app.data.ActivityEntry
import com.galderel.app.data.AppState
import com.galderel.app.data.DefaultRules
import com.galderel.app.data.GalderelStore
import com.galderel.app.data.ReplyStatus
import com.galderel.app.data.Settings
import com.galderel.app.data.Trigger
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SocialReplyServiceTest {
    /**
     * Filled only when the main looper runs the reply broadcasts; both posts in a test share it,
     * so its size counts the replies actually delivered.
     */
    private val replies = mutableListOf<String>()
    private val replyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Reads the text the service put into the RemoteInput keyed 'reply'; with no results
            // the safe call gives null, which toString turns into the text "null".
            replies += RemoteInput.getResultsFromIntent(intent)?.getCharSequence("reply").toString()
        }
    }

    /** A WhatsApp one-to-one chat notification from Ama with an inline-reply action that reaches [replyReceiver]. */
    private fun whatsApp(vararg messages: Pair<String, Long>): StatusBarNotification {
        // All messages come from this one sender, while the style's own user is a different
        // person, so the chat is one-to-one and every message is incoming.
        val ama = Person.Builder().setName("Ama Owusu").build()
        val style = Notification.MessagingStyle(Person.Builder().setName("Me").build())
        messages.forEach { (text, time) -> style.addMessage(text, time, ama) }
        // FLAG_MUTABLE lets the service's send fill in the RemoteInput results; an immutable
        // PendingIntent would not take them.
        val replyTo = PendingIntent.getBroadcast(Host.app, 0, Intent("test.REPLY").setPackage(Host.app.packageName),
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val reply = Notification.Action.Builder(null as Icon?, "Reply", replyTo)
            .addRemoteInput(RemoteInput.Builder("reply").setLabel("Reply").build()).build()
        val n = Notification.Builder(Host.app, "chats")
            .setSmallIcon(android.R.drawable.sym_def_app_icon)
            .setContentTitle("Ama Owusu").setStyle(style).addAction(reply)
            .setWhen(messages.last().second).build()
        // Posted under the com.whatsapp package with id 1 and no tag; both when and the post time
        // are the last message's time.
        return StatusBarNotification("com.whatsapp", "com.whatsapp", 1, null, 10123, 0, n,
            Process.myUserHandle(), null, messages.last().second)
    }

    /** Waits for the listener's coroutine to log [count] Activity rows, then delivers the reply broadcasts. */
    private suspend fun GalderelStore.waitForActivity(count: Int): List<ActivityEntry> {
        // The lambda gives null until at least count rows exist. Only then is the main looper
        // idled, so replies the send queued reach replyReceiver before the test reads them.
        val activity = Host.await { state.first().activity.takeIf { it.size >= count } }
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** A fresh store with WhatsApp replies on, and the listener connected with its replies reaching [replyReceiver]. */
    private fun listening(): Pair<GalderelStore, SocialReplyService> {
        // Only the SOCIAL rules among the defaults are switched on; every other rule keeps its
        // default enabled flag.
        val store = Host.fresh(AppState(
            settings = Settings(socialApps = listOf("WhatsApp")),
            rules = DefaultRules.map { if (it.trigger == Trigger.SOCIAL) it.copy(enabled = true) else it },
        ))
        // RECEIVER_NOT_EXPORTED is enough here, because the reply Intent is addressed to this
        // app's own package.
        Host.app.registerReceiver(replyReceiver, IntentFilter("test.REPLY"), Context.RECEIVER_NOT_EXPORTED)
        val service = Robolectric.buildService(SocialReplyService::class.java).create().get()
        // The service is created, and onListenerConnected is called by hand; the tests then hand
        // notifications straight to onNotificationPosted.
        service.onListenerConnected()
        return store to service
    }

    /**
     * The first post logs one SOCIAL row as REPLIED, and sends one reply that greets the sender by
     * first name. Reposting the chat with a second message later the same day logs a SKIPPED row,
     * and replies stays at one.
     */
    @Test fun aWhatsAppMessageIsAnsweredThroughItsReplyActionOncePerDay() = runBlocking {
        val (store, service) = listening()

        val first = System.currentTimeMillis()
        service.onNotificationPosted(whatsApp("Hello, are you open today?" to first))
        val logged = store.waitForActivity(1)
        assertEquals(logged.toString(), Trigger.SOCIAL, logged.single().trigger)
        assertEquals(logged.toString(), ReplyStatus.REPLIED, logged.single().status)
        assertEquals(listOf("Hi Ama, thanks for your message to us! We'll get back to you shortly."), replies)

        service.onNotificationPosted(whatsApp("Hello, are you open today?" to first, "Can I come at 3?" to first + 1_000))
        val again = store.waitForActivity(2)
        assertEquals(again.toString(), ReplyStatus.SKIPPED, again.last().status)
        assertEquals(1, replies.size)
    }

    @Test fun aReplyThatDidNotGoOutDoesNotHoldBackTheNextMessage() = runBlocking {
        val (store, service) = listening()

        val first = System.currentTimeMillis()
        val refused = whatsApp("Hello, are you open today?" to first)
        // Cancelling the reply action's PendingIntent makes the service's send fail, so the first
        // row is logged as FAILED.
        refused.notification.actions.single().actionIntent.cancel()
        service.onNotificationPosted(refused)
        assertEquals(ReplyStatus.FAILED, store.waitForActivity(1).single().status)

        // This whatsApp call builds a new PendingIntent, and the next message gets REPLIED, so a
        // failed send does not use up the day's reply; replies ends with exactly one delivered.
        service.onNotificationPosted(whatsApp("Hello, are you open today?" to first, "Can I come at 3?" to first + 1_000))
        val again = store.waitForActivity(2)
        assertEquals(again.toString(), ReplyStatus.REPLIED, again.last().status)
        assertEquals(1, replies.size)
    }
}

/*
 * Each test models a missed call by sending the call-state receiver a ringing broadcast and then
 * an idle broadcast, and checks which reply path the app takes. The path depends on the stored
 * plan, the Sender ID settings and the network state. Each test seeds the store with Host.fresh
 * and sets connectivity with online. It then reads the Activity row the call leaves and one side
 * effect: the backend account's AI credits, its outbox, or the shadow SmsManager's last sent
 * message. The @Before setup must run first, so that replies sent from the SIM have SEND_SMS and
 * the messaging feature.
 */
package com.galderel.app.service

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.SmsManager
import com.galderel.app.Host
import com.galderel.app.data.ActivityEntry
import com.galderel.app.data.AppState
import com.galderel.app.data.GalderelStore
import com.galderel.app.data.Plan
import com.galderel.app.data.RelayNumber
import com.galderel.app.data.ReplyStatus
import com.galderel.app.data.Settings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** How a missed call's reply is written and sent: by AI or template, by Sender ID, or via the relay. */
@RunWith(RobolectricTestRunner::class)
class ReplyPathsTest {
    /**
     * Grants SEND_SMS and reports the telephony-messaging feature before every test; the template
     * and relay replies go through SmsManager and are checked through its shadow.
     */
    @Before fun phone() {
        shadowOf(Host.app).grantPermissions(Manifest.permission.SEND_SMS)
        shadowOf(Host.app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true)
    }

    private fun online(on: Boolean) {
        // The capabilities always include INTERNET, and only on=true adds VALIDATED, so
        // online(false) is a network that is attached but not validated; the relay test expects
        // that to count as no internet.
        val cm = Host.app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        if (on) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Replaces the capabilities of whichever network ConnectivityManager reports as active,
        // rather than adding another network.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** A call from [number] rings out unanswered; returns the Activity row it leaves. */
    private fun missedCall(number: String): ActivityEntry = runBlocking {
        val receiver = CallStateReceiver()
        // The rows are counted first, so that dropping that many from the later list leaves only
        // the rows this call appended.
        val before = rows()
        // A RINGING broadcast with the caller's number, then IDLE with no OFFHOOK in between, is
        // how these tests make a call go unanswered.
        receiver.onReceive(Host.app, Intent("android.intent.action.PHONE_STATE").putExtra("state", "RINGING").putExtra("incoming_number", number))
        receiver.onReceive(Host.app, Intent("android.intent.action.PHONE_STATE").putExtra("state", "IDLE"))
        // The lambda stays null until the call has added a row; that row is read as first logged,
        // so replies sent by SIM still show SENDING rather than a final status.
        Host.await { rows().drop(before.size).firstOrNull() }
    }

    /**
     * Takes one snapshot of the Activity list from the store's state flow.
     */
    private fun rows() = runBlocking { GalderelStore.get(Host.app).state.first().activity }

    /**
     * With the AI plan and five credits online, the reply is AI-written. Switching the same token
     * to the FREE plan sends the template from SIM 1 to the caller instead.
     */
    @Test fun theAiPlanWritesTheReplyAndOtherPlansSendTheTemplate() {
        val token = Host.signUp("ai@paths.example")
        Host.backend.account("ai@paths.example")!!.aiCredits = 5
        Host.fresh(AppState(settings = Settings(authToken = token, plan = Plan.AI)))
        online(true)
        val ai = missedCall("0244000001")
        assertEquals(ReplyStatus.SENDING, ai.status)
        assertTrue(ai.note, ai.note.endsWith("· AI"))
        // Five credits before, four after: one AI-written reply costs one credit.
        assertEquals(4, Host.backend.account("ai@paths.example")!!.aiCredits)

        Host.fresh(AppState(settings = Settings(authToken = token, plan = Plan.FREE)))
        val template = missedCall("0244000002")
        assertEquals("Sending · SIM 1", template.note)
        // Still four after the template reply, so the template path takes no AI credit.
        assertEquals(4, Host.backend.account("ai@paths.example")!!.aiCredits)
        assertEquals("0244000002", shadowOf(SmsManager.getDefault()).lastSentTextMessageParams.destinationAddress)
    }

    /**
     * An approved Sender ID on the Business plan replies through the server, not the SIM: the row
     * is already REPLIED, and the account's outbox holds exactly one message, addressed to the
     * caller.
     */
    @Test fun anApprovedSenderIdSendsThroughTheServer() = runBlocking {
        val token = Host.signUp("sender@paths.example")
        Host.backend.account("sender@paths.example")!!.apply { smsCredits = 10; senderId = "AMASHOP" }
        val store = Host.fresh(AppState(settings = Settings(authToken = token, plan = Plan.BUSINESS,
            useSenderId = true, senderId = "AMASHOP", senderIdStatus = "approved")))
        online(true)
        val row = missedCall("0244000003")
        assertEquals(ReplyStatus.REPLIED, row.status)
        // The expected note names the Sender ID and also ends in '· AI' under the Business plan.
        assertEquals("Replied · Sender ID AMASHOP · AI", row.note)
        val sent = Host.backend.account("sender@paths.example")!!.outbox.single()
        assertEquals("0244000003", sent.to)
        // The stored smsCredits reads 9, one below the account's 10, after the single server-sent
        // reply.
        assertEquals(9, store.state.first().settings.smsCredits)
    }

    /**
     * With no auth token and no validated network, the approved Sender ID is not used. The reply
     * goes by SIM as an SMS to the first relay number, with '+' put before the stored digits, and
     * its text carries the relay token rt1 and the caller's number.
     */
    @Test fun withoutInternetTheCallReplyGoesToTheRelay() {
        Host.fresh(AppState(settings = Settings(plan = Plan.BUSINESS, senderId = "AMASHOP", senderIdStatus = "approved",
            useSenderId = true, relayToken = "rt1", relayNumbers = listOf(RelayNumber("233200000009", "mtn")))))
        online(false)
        val row = missedCall("0244000004")
        assertEquals("Sending · SIM 1 · via Acme relay (no internet)", row.note)
        val sms = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
        assertEquals("+233200000009", sms.destinationAddress)
        assertEquals("FL rt1 0244000004 M", sms.text)
    }
}

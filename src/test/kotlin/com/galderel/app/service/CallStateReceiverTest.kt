/*
 * Feeds CallStateReceiver the PHONE_STATE broadcasts of a call that rang and was not picked up. It
 * then follows the reply from the activity log, through the SMS manager's record, to the sent
 * result that settles it. Store reads go through Host.await with lambdas that give null until the
 * awaited entry exists.
 */
package com.galderel.app.service

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.content.Intent
import android.content.pm.PackageManager
import android.telephony.SmsManager
import com.galderel.app.Host
import com.galderel.app.data.ReplyStatus
import com.galderel.app.data.Trigger
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallStateReceiverTest {
    private fun phoneState(state: String, number: String?) =
        Intent("android.intent.action.PHONE_STATE").putExtra("state", state).putExtra("incoming_number", number)

    @Test fun aMissedCallGetsTheTemplateSms() = runBlocking {
        val store = Host.fresh()
        shadowOf(Host.app).grantPermissions(Manifest.permission.SEND_SMS)
        shadowOf(Host.app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true)
        val receiver = CallStateReceiver()
        // RINGING then IDLE, with no OFFHOOK between, is the missed-call sequence; IDLE carries no
        // number.
        receiver.onReceive(Host.app, phoneState("RINGING", "0244123456"))
        receiver.onReceive(Host.app, phoneState("IDLE", null))

        val logged = Host.await { store.state.first().activity.firstOrNull() }
        assertEquals(logged.toString(), Trigger.MISSED, logged.trigger)
        assertEquals(logged.toString(), ReplyStatus.SENDING, logged.status)
        val sent = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
        assertEquals("0244123456", sent.destinationAddress)
        assertEquals(true, sent.text.startsWith("Hi there, sorry I missed your call."))

        // the phone reports the text sent: SmsSentReceiver settles the row
        sent.sentIntent.send(Activity.RESULT_OK)
        // The sent result is handled on the main looper, so idle it before reading the store.
        shadowOf(Looper.getMainLooper()).idle()
        val settled = Host.await { store.state.first().activity.first().takeIf { it.status != ReplyStatus.SENDING } }
        assertEquals(ReplyStatus.REPLIED, settled.status)
        // Settling the row as REPLIED also brings the day's count to 1.
        assertEquals(1, store.state.first().repliesToday)
    }
}

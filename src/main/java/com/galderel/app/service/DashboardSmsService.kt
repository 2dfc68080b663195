/*
 * The SMS responder: a foreground service that, while it runs, receives the texts that reach the
 * phone and answers them. A text from the relay goes to AutoReplyEngine.relayReply; any other is a
 * customer's message for AutoReplyEngine.handle(Trigger.SMS). BootReceiver starts it after a boot
 * when the responder is set up, and setDashboardSmsRelay turns it on and off. Each text is answered
 * in the service's own scope, so a slow AI answer is not cut short as a receiver's would be.
 */
package com.galderel.app.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import android.provider.Telephony
import androidx.core.app.NotificationCompat
import biz.galderel.app.R
import com.galderel.app.data.Trigger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class DashboardSmsService : Service() {
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val sms = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val parts = Telephony.Sms.Intents.getMessagesFromIntent(intent) ?: return
            val slot = intent.getIntExtra("android.telephony.extra.SLOT_INDEX", intent.getIntExtra("slot", -1)).takeIf { it >= 0 }
            // A long text arrives in parts; they are joined per sender.
            parts.filterNotNull().groupBy { it.originatingAddress.orEmpty() }.forEach { (from, msgs) ->
                val body = msgs.joinToString("") { it.messageBody.orEmpty() }
                scope.launch {
                    if (!AutoReplyEngine.relayReply(applicationContext, from, body)) {
                        AutoReplyEngine.handle(applicationContext, from, Trigger.SMS, simSlot = slot, smsText = body)
                    }
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        Notifier.channel(this)
        startForeground(1, NotificationCompat.Builder(this, "replies")
            .setSmallIcon(R.drawable.ic_stat_galderel)
            .setContentTitle("Answering your business texts")
            .setOngoing(true)
            .build())
        registerReceiver(sms, IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION), android.Manifest.permission.BROADCAST_SMS, null, RECEIVER_EXPORTED)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        unregisterReceiver(sms)
        scope.cancel()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}

package com.galderel.app.service

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.galderel.app.data.Phone
import com.galderel.app.data.Sims
import com.galderel.app.data.Trigger
import kotlinx.coroutines.delay

/**
 * Observes phone-state broadcasts.
 *  - Fires the BUSY trigger when a call rings while another is off-hook (below API 29).
 *  - Tracks ringing calls and handles missed calls once the phone goes idle.
 */
class CallStateReceiver : BroadcastReceiver() {
    /**
     * Keeps the previous call state in the "call_state" preferences so each broadcast is judged as
     * a transition, such as RINGING after OFFHOOK or IDLE after RINGING.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "android.intent.action.PHONE_STATE") return
        val state = intent.getStringExtra("state") ?: return
        val number = intent.getStringExtra("incoming_number")
        val prefs = context.getSharedPreferences("call_state", Context.MODE_PRIVATE)
        // Defaults to IDLE, so the first broadcast after the preferences are cleared counts as
        // leaving an idle phone.
        val lastState = prefs.getString("last", TelephonyManager.EXTRA_STATE_IDLE)

        // Which SIM this is about; -1 if unknown.
        val subId = intent.getIntExtra(
            "subscription",
            intent.getIntExtra("android.telephony.extra.SUBSCRIPTION_INDEX", -1)
        )
        // Null when the subscription index is absent (-1) or matches no listed SIM.
        val simSlot = Sims.list(context).firstOrNull { it.subId == subId }?.slot

        when (state) {
            TelephonyManager.EXTRA_STATE_RINGING -> {
                // Busy: an incoming call arrives while another is in progress —
                // only handled below API 29.
                if (lastState == TelephonyManager.EXTRA_STATE_OFFHOOK && number != null &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // A call ringing during an off-hook call gets the BUSY reply at once.
                    async { AutoReplyEngine.handle(context, number, Trigger.BUSY, simSlot = simSlot) }
                    // Returning early skips recording "ringing" and updating "last", so "last"
                    // stays OFFHOOK and the idle path never treats this call as a direct missed
                    // call.
                    return
                } else if (lastState != TelephonyManager.EXTRA_STATE_OFFHOOK && number != null) {
                    prefs.edit().putString("ringing", number).putBoolean("answered", false)
                        .putInt("slot", simSlot ?: -1).apply()
                }
            }
            // OFFHOOK straight from IDLE, such as an outgoing call, leaves "answered" untouched.
            TelephonyManager.EXTRA_STATE_OFFHOOK -> if (lastState == TelephonyManager.EXTRA_STATE_RINGING) {
                // The ringing call was answered, so it is not a missed call.
                prefs.edit().putBoolean("answered", true).apply()
            }
            TelephonyManager.EXTRA_STATE_IDLE -> {
                val ringing = prefs.getString("ringing", null)
                val answered = prefs.getBoolean("answered", false)

                // Remember the last ringing number, its slot and when it rang
                if (ringing != null) {
                    prefs.edit()
                        .putString("lastRing", Phone.normalize(ringing))
                        .putInt("lastRingSlot", prefs.getInt("slot", -1))
                        .putLong("lastRingAt", System.currentTimeMillis())
                        .apply()
                }

                // With call log access, missed calls are found through the call log and the
                // answered flag is not consulted.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                    // Give the call log time to update, then reply to new missed calls
                    async { delay(1500); CallLogWatcher.replyToNewMissed(context, 180_000) }
                } else if (lastState == TelephonyManager.EXTRA_STATE_RINGING &&
                    ringing != null && !answered) {
                    val slot = prefs.getInt("slot", -1).let { if (it >= 0) it else null }
                    // Without call log access, reply to the missed call directly
                    async { AutoReplyEngine.handle(context, ringing, Trigger.MISSED, simSlot = slot) }
                }
                // Clearing "ringing" stops a later IDLE broadcast from replying to the same call
                // again.
                prefs.edit().remove("ringing").apply()
            }
        }
        // A RINGING broadcast without a number does not overwrite "last", so a later RINGING
        // broadcast that carries the number is still compared with the state before the ring.
        if (number != null || state != TelephonyManager.EXTRA_STATE_RINGING) {
            prefs.edit().putString("last", state).apply()
        }
    }

}

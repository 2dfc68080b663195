/*
 * Runs after boot or a package replacement. It first ensures the low-importance "replies" channel
 * exists, then reads the saved settings inside the async block. It starts the SMS foreground
 * service only when the checks pass.
 */
package com.galderel.app.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import biz.galderel.app.R
import com.galderel.app.data.GalderelStore
import com.galderel.app.data.isTeam
import kotlinx.coroutines.flow.first

/**
 * After boot or an app update, makes sure the notification channel
 * exists and restarts the dashboard SMS service.
 *
 * The service is only started when an SMS responder is configured and
 * the account isn't a team account.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other broadcast returns here, so the channel and service work happen only for these
        // two actions.
        if (intent.action != Intent.ACTION_BOOT_COMPLETED &&
            intent.action != Intent.ACTION_MY_PACKAGE_REPLACED) return

        val nm = context.getSystemService(NotificationManager::class.java)
        // The channel is created only when it is missing, so an existing channel is left
        // untouched.
        if (nm.getNotificationChannel("replies") == null) {
            nm.createNotificationChannel(
                NotificationChannel("replies", context.getString(R.string.notif_channel), NotificationManager.IMPORTANCE_LOW),
            )
        }

        async {
            val s = GalderelStore.get(context).state.first().settings
            if (s.smsResponder.isBlank()) return@async
            if (s.isTeam()) return@async
            runCatching {
                // runCatching swallows any exception from startForegroundService, so a refused
                // start doesn't crash the receiver.
                context.startForegroundService(Intent(context, DashboardSmsService::class.java))
            }
        }
    }
}

/*
 * Tells the owner that an auto-reply went out, on the "replies" channel that BootReceiver also
 * makes. Nothing is shown while notifications are off for the app.
 */
package com.galderel.app.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import biz.galderel.app.R
import com.galderel.app.data.Trigger

object Notifier {
    /** Makes the "replies" channel when it is missing. */
    fun channel(context: Context) {
        val nm = NotificationManagerCompat.from(context)
        if (nm.getNotificationChannel("replies") == null) {
            nm.createNotificationChannel(NotificationChannel("replies", context.getString(R.string.notif_channel), NotificationManager.IMPORTANCE_LOW))
        }
    }

    fun replied(context: Context, who: String, trigger: Trigger) {
        val nm = NotificationManagerCompat.from(context)
        if (!nm.areNotificationsEnabled()) return
        channel(context)
        val n = NotificationCompat.Builder(context, "replies")
            .setSmallIcon(R.drawable.ic_stat_galderel)
            .setContentTitle("Replied to $who")
            .setContentText(trigger.label)
            .setAutoCancel(true)
            .build()
        runCatching { nm.notify(who.hashCode(), n) }
    }
}

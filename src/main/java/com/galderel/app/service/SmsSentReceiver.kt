/*
 * Receives the sent result of each part of an auto-reply SMS and hands it to
 * AutoReplyEngine.onSent, which settles the Activity row on the last part.
 */
package com.galderel.app.service

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SmsSentReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getLongExtra("id", 0)
        val part = intent.getIntExtra("part", 0)
        val parts = intent.getIntExtra("parts", 1)
        val code = resultCode
        val ok = code == Activity.RESULT_OK
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                AutoReplyEngine.onSent(context.applicationContext, id, part, parts, ok, if (ok) null else "error $code")
            } finally {
                pending.finish()
            }
        }
    }

    companion object {
        /** The sent intent for part [part] of [parts] of the reply logged as [id]. */
        fun intent(context: Context, id: Long, part: Int, parts: Int): PendingIntent {
            val i = Intent(context, SmsSentReceiver::class.java).putExtra("id", id).putExtra("part", part).putExtra("parts", parts)
            return PendingIntent.getBroadcast(context, (id * 31 + part).toInt(), i, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }
}

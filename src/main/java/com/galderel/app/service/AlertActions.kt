/*
 * A broadcast receiver turns notification actions into server calls without blocking the main
 * thread. It keeps the broadcast alive with goAsync, does the work in an IO coroutine, and
 * branches on the intent action to the chat or mail API. Every branch reduces to one success flag,
 * which chooses between ServerAlerts.seen and a toast on the main looper.
 */
package com.galderel.app.service

import android.app.RemoteInput
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.GalderelStore
import com.galderel.app.data.MailApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Handles the notification-shade quick actions: an inline reply to a
 * chat (which also marks the chat read), marking a chat read, archiving
 * a mail and marking a mail read.
 *
 * Each action is sent to the server. When it succeeds the alert is
 * marked as seen; when it fails a toast tells the user to retry from
 * the app.
 */
class AlertActions : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        // Without a tag the alert can't be marked seen, so the broadcast is dropped before any
        // network work starts.
        val tag = intent.getStringExtra("tag") ?: return
        // goAsync lets onReceive return at once while the coroutine runs, and the finally block
        // below always calls finish, even when a call throws.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Load the saved token if the API has none yet
                if (GalderelApi.authToken.isBlank()) {
                    // Only the first emitted store state is read, so the token is whatever was
                    // saved at that moment.
                    GalderelApi.authToken = GalderelStore.get(ctx).state.first().settings.authToken
                }
                val nm = NotificationManagerCompat.from(ctx)
                val ok = when (intent.action) {
                    "com.galderel.app.alert.REPLY" -> {
                        // An empty or whitespace-only reply trims to an empty string, and the
                        // branch yields false without any request, so the user sees the retry
                        // toast.
                        val text = RemoteInput.getResultsFromIntent(intent)
                            ?.getCharSequence("reply")?.toString()?.trim().orEmpty()
                        val chat = intent.getStringExtra("chat").orEmpty()
                        if (text.isNotEmpty()) {
                            val sentOk = GalderelApi.reply(chat, text).isSuccess
                            // Success depends only on the reply being sent, because the chatUpdate
                            // result is not checked, so a failed mark-read still yields true.
                            if (!sentOk) false else { GalderelApi.chatUpdate(chat, read = true); true }
                        } else false
                    }
                    "com.galderel.app.alert.READ_CHAT" -> {
                        val chat = intent.getStringExtra("chat").orEmpty()
                        GalderelApi.chatUpdate(chat, read = true).isSuccess
                    }
                    "com.galderel.app.alert.ARCHIVE" ->
                        MailApi.move(
                            intent.getStringExtra("box").orEmpty(),
                            intent.getStringExtra("email").orEmpty(),
                            "archive",
                        ).isSuccess
                    "com.galderel.app.alert.READ_MAIL" ->
                        MailApi.markRead(
                            intent.getStringExtra("box").orEmpty(),
                            intent.getStringExtra("email").orEmpty(),
                            true,
                        ).isSuccess
                    else -> false
                }
                if (ok) ServerAlerts.seen(ctx, tag)
                else Handler(Looper.getMainLooper()).post {
                    Toast.makeText(ctx, "Couldn't do that. Open Galderel and try again.", Toast.LENGTH_SHORT).show()
                }
            } finally {
                pending.finish()
            }
        }
    }

    companion object
}

/*
 * Finds missed and rejected calls logged since the last pass and hands each caller to
 * AutoReplyEngine. replyToNewMissed picks a start time from the "call_log" preferences, queries
 * newer call log rows oldest first, maps each row's type to a trigger, skips recent repliers,
 * works out a SIM slot, then saves the newest row date as "last_done". startedAt sets a floor, so
 * calls logged before it are never answered. The shared mutex makes overlapping passes run one
 * after another, each reading the watermark the previous one saved.
 */
package com.galderel.app.service

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CallLog
import androidx.core.content.ContextCompat
import com.galderel.app.data.GalderelStore
import com.galderel.app.data.Phone
import com.galderel.app.data.Sims
import com.galderel.app.data.Trigger
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Reads recent call log entries and auto-replies to missed and rejected calls.
 */
object CallLogWatcher {
    /**
     * Held for a whole pass, so two passes cannot read the same watermark and reply to the same
     * rows.
     */
    val lock = Mutex()

    /**
     * Returns the later of the install time and the time first recorded here, storing the current
     * time on the first call; if the install time can't be read, 0 is used and the stored time
     * wins.
     */
    fun startedAt(context: Context): Long {
        val prefs = context.getSharedPreferences("call_log", Context.MODE_PRIVATE)
        val installedAt = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        }.getOrDefault(0L)

        val stored = prefs.getLong("started_at", 0L)
        return if (stored == 0L) {
            val now = System.currentTimeMillis()
            prefs.edit().putLong("started_at", now).apply()
            maxOf(now, installedAt)
        } else {
            maxOf(stored, installedAt)
        }
    }

    suspend fun replyToNewMissed(context: Context, windowMs: Long) {
        lock.withLock {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) !=
                PackageManager.PERMISSION_GRANTED
            ) return

            val prefs = context.getSharedPreferences("call_log", Context.MODE_PRIVATE)
            val now = System.currentTimeMillis()
            val started = startedAt(context)
            val previous = prefs.getLong("last_done", started)
            // The query starts after the latest of three times; e.g. now 10:00, windowMs one hour,
            // last_done 08:00 gives 09:00, so unseen calls from before 09:00 are dropped.
            val current = maxOf(started, previous, now - windowMs)

            data class Row(
                val number: String,
                val type: Int,
                val date: Long,
                val account: String?,
            )

            val rows = mutableListOf<Row>()
            // Failures while querying the call log are ignored; rows read so far are kept.
            runCatching {
                context.contentResolver.query(
                    CallLog.Calls.CONTENT_URI,
                    arrayOf(
                        CallLog.Calls.NUMBER,
                        CallLog.Calls.TYPE,
                        CallLog.Calls.DATE,
                        CallLog.Calls.PHONE_ACCOUNT_ID,
                    ),
                    "${CallLog.Calls.DATE} > ?",
                    arrayOf(current.toString()),
                    "${CallLog.Calls.DATE} ASC",
                )?.use { cursor ->
                    while (cursor.moveToNext()) {
                        rows.add(
                            Row(
                                number = cursor.getString(0).orEmpty(),
                                type = cursor.getInt(1),
                                date = cursor.getLong(2),
                                account = cursor.getString(3),
                            )
                        )
                    }
                }
            }

            // Returning here leaves last_done unchanged.
            if (rows.isEmpty()) return

            val store = GalderelStore.get(context)
            val recent = store.state.first().lastReplied

            rows.forEach { row ->
                val trigger = when (row.type) {
                    CallLog.Calls.MISSED_TYPE -> Trigger.MISSED
                    CallLog.Calls.REJECTED_TYPE -> Trigger.BUSY
                    else -> null
                } ?: return@forEach

                val key = Phone.normalize(row.number)
                // Skips a caller whose normalized number got a reply less than two minutes
                // (120,000 ms) ago.
                if ((recent[key] ?: 0L) > now - 2 * 60_000) return@forEach

                // With no slot from the account, reuses the last ringing slot only if that ring
                // was this number within five minutes; a negative saved slot yields null.
                val slot = Sims.slotForAccount(context, row.account) ?: run {
                    val callState = context.getSharedPreferences("call_state", Context.MODE_PRIVATE)
                    if (
                        callState.getString("lastRing", null) == key &&
                        now - callState.getLong("lastRingAt", 0L) <= 5 * 60_000
                    ) callState.getInt("lastRingSlot", -1).takeIf { it >= 0 }
                    else null
                }

                AutoReplyEngine.handle(context, row.number, trigger, simSlot = slot)
            }

            // Skipped rows advance the watermark too, and the strict "DATE > ?" query excludes
            // this newest row from the next pass.
            prefs.edit().putLong("last_done", rows.maxOf { it.date }).apply()
        }
    }
}

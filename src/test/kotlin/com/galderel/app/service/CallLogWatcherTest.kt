/*
 * Tests the call-log watcher against an in-memory call log registered under CallLog.AUTHORITY.
 * TestCallLog answers the watcher's cutoff query. The test adds calls around two replyToNewMissed
 * passes, then checks the texts HostSmsManager recorded and the activity rows in the store.
 */
package com.galderel.app.service

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CallLog
import com.galderel.app.Host
import com.galderel.app.HostSmsManager
import com.galderel.app.data.AppState
import com.galderel.app.data.BusinessProfile
import com.galderel.app.data.ReplyStatus
import com.galderel.app.data.Trigger
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The phone's call log: answers "date > ?" oldest first, with the columns asked for. */
class TestCallLog : ContentProvider() {
    val calls = mutableListOf<Map<String, Any?>>()

    fun add(number: String, type: Int, date: Long) {
        // Every row has the same four columns; PHONE_ACCOUNT_ID is null, so no SIM account is tied
        // to the call.
        calls += mapOf(CallLog.Calls.NUMBER to number, CallLog.Calls.TYPE to type, CallLog.Calls.DATE to date, CallLog.Calls.PHONE_ACCOUNT_ID to null)
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        // Only the first selection argument is read, as a cutoff in ms; selection and sortOrder
        // are ignored.
        val after = selectionArgs!![0].toLong()
        return MatrixCursor(projection).apply {
            // Strictly later than the cutoff, so a call at exactly that time is left out; rows
            // come oldest first.
            calls.filter { (it[CallLog.Calls.DATE] as Long) > after }.sortedBy { it[CallLog.Calls.DATE] as Long }
                .forEach { call -> addRow(projection!!.map { call[it] }) }
        }
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class CallLogWatcherTest {
    @Test fun newMissedAndRejectedCallsGetTheirTemplateSms() = runBlocking {
        val store = Host.fresh(AppState(profile = BusinessProfile(name = "Ama's Salon")))
        shadowOf(Host.app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.SEND_SMS)
        // The permissions and the messaging feature let the watcher read the log and send SMS.
        shadowOf(Host.app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true)
        val log = Robolectric.setupContentProvider(TestCallLog::class.java, CallLog.AUTHORITY)
        log.add("0501234567", CallLog.Calls.MISSED_TYPE, System.currentTimeMillis() - 60_000)

        // the first pass starts the watermark: the call logged before it is never answered
        CallLogWatcher.replyToNewMissed(Host.app, 180_000)
        // Stamped after the first pass, so both new calls are newer than anything it saw.
        val at = System.currentTimeMillis() + 1
        log.add("+233 24 411 1222", CallLog.Calls.MISSED_TYPE, at)
        log.add("0207333444", CallLog.Calls.REJECTED_TYPE, at + 1)
        CallLogWatcher.replyToNewMissed(Host.app, 180_000)

        // The spaced international number is texted in local form, 0244111222; the missed call
        // gets the missed template with the shop name, the rejected one the busy template.
        assertEquals(listOf(
            "0244111222" to "Hi there, sorry I missed your call. I'm with a client at Ama's Salon and will call you back soon.",
            "0207333444" to "Hi there, I'm on another call right now. I'll call you back in a few minutes.",
        ), HostSmsManager.texts)
        val logged = store.state.first().activity
        assertEquals(logged.toString(), listOf("0244111222" to Trigger.MISSED, "0207333444" to Trigger.BUSY), logged.map { it.number to it.trigger })
        // No sent result comes back in this test, so both rows stay SENDING.
        assertEquals(logged.toString(), listOf(ReplyStatus.SENDING, ReplyStatus.SENDING), logged.map { it.status })
    }
}

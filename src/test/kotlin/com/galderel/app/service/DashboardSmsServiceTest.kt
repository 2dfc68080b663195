/*
 * Builds a raw SMS-DELIVER PDU and broadcasts it as SMS_RECEIVED, the way the telephony stack
 * does. It then checks that a created DashboardSmsService logs an SMS-trigger entry and texts the
 * sender the SMS rule's reply.
 */
package com.galderel.app.service

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Telephony
import android.telephony.SmsManager
import com.galderel.app.Host
import com.galderel.app.data.Trigger
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DashboardSmsServiceTest {
    /** A 3GPP SMS-DELIVER PDU in the GSM 7-bit alphabet (plain letters, digits and , . ? only). */
    private fun deliverPdu(from: String, text: String): ByteArray {
        // Digits are written two per byte with nibbles swapped, padded with F when odd: 0244123456
        // gives 0x20 0x44 0x21 0x43 0x65.
        fun semiOctets(digits: String) = (if (digits.length % 2 == 1) digits + "F" else digits)
            .chunked(2).map { ((it[1].digitToInt(16) shl 4) or it[0].digitToInt(16)).toByte() }.toByteArray()
        // One septet per character, rounded up to whole bytes: 26 characters give (182 + 7) / 8 =
        // 23.
        val packed = ByteArray((text.length * 7 + 7) / 8)
        text.forEachIndexed { i, c ->
            val bit = i * 7
            // Character i starts at bit 7i; its low bits go into byte 7i / 8 shifted left by 7i %
            // 8, so i = 1 puts one bit at the top of byte 0.
            packed[bit / 8] = (packed[bit / 8].toInt() or (c.code shl (bit % 8))).toByte()
            // At bit offsets 0 and 1 a septet fits in its byte; from 2 on, the rest spills into
            // the next byte, so i = 1 adds c shr 1 to byte 1.
            if (bit % 8 > 1) packed[bit / 8 + 1] = (packed[bit / 8 + 1].toInt() or (c.code shr (8 - bit % 8))).toByte()
        }
        return ByteArrayOutputStream().apply {
            write(0x00)                              // no SMSC address
            write(0x04)                              // SMS-DELIVER, no more messages
            write(from.length); write(0x81)          // sender: digit count, national number
            write(semiOctets(from))
            write(0x00); write(0x00)                 // protocol id, GSM 7-bit
            write(semiOctets("24121812000000"))      // service-centre time stamp
            // The length counts characters (septets), not bytes.
            write(text.length); write(packed)
        }.toByteArray()
    }

    @Test fun aCustomersTextGetsTheSmsRuleReply() = runBlocking {
        val store = Host.fresh()
        shadowOf(Host.app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.BROADCAST_SMS)
        shadowOf(Host.app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true)
        Robolectric.buildService(DashboardSmsService::class.java).create()

        val pdu = deliverPdu("0244123456", "Hello, are you open today?")
        val sms = Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
            .putExtra("pdus", arrayOf<Any>(pdu) as java.io.Serializable).putExtra("format", "3gpp")
        // The broadcast needs BROADCAST_SMS, granted above.
        Host.app.sendBroadcast(sms, Manifest.permission.BROADCAST_SMS)
        shadowOf(Looper.getMainLooper()).idle()

        val logged = Host.await { store.state.first().activity.firstOrNull() }
        assertEquals(logged.toString(), Trigger.SMS, logged.trigger)
        val sent = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
        assertEquals("0244123456", sent.destinationAddress)
        assertEquals("Hi there, thanks for your message! us will reply to you soon.", sent.text)
    }
}

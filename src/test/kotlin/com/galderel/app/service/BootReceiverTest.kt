/*
 * Checks that the boot receiver starts DashboardSmsService on a phone set as SMS responder, but
 * not when a team member role is set; boot() drives the receiver as the system would and returns
 * the service it started, if any.
 */
package com.galderel.app.service

import android.content.BroadcastReceiver
import android.content.Intent
import com.galderel.app.Host
import com.galderel.app.data.AppState
import com.galderel.app.data.Settings
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BootReceiverTest {
    /** Delivers BOOT_COMPLETED as the system does (with a pending result) and waits until the receiver finishes it. */
    private fun boot(): Intent? {
        val receiver = BootReceiver()
        // The hand-made PendingResult backs goAsync; its shadow's future completes when the
        // receiver calls finish, and the 5 s get throws if it never does.
        val result = BroadcastReceiver.PendingResult(0, null, null, 0, false, false, null, 0, 0)
        receiver.setPendingResult(result)
        receiver.onReceive(Host.app, Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(result).future.get(5, TimeUnit.SECONDS)
        // Null when no service was started.
        return shadowOf(Host.app).nextStartedService
    }

    @Test fun afterBootTheSmsResponderStarts() {
        Host.fresh(AppState(settings = Settings(smsResponder = "responder-key")))
        assertEquals(DashboardSmsService::class.java.name, boot()?.component?.className)
    }

    @Test fun aTeamMembersPhoneDoesNotStartIt() {
        Host.fresh(AppState(settings = Settings(smsResponder = "responder-key", memberRole = "agent")))
        assertNull(boot())
    }
}

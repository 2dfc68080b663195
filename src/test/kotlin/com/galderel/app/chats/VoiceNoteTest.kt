/*
 * Checks what happens when the microphone is refused while starting a voice note in an open chat.
 * A signed-in account with one customer chat is seeded, and the thread is opened with an empty
 * draft. Tapping Send then must request exactly the RECORD_AUDIO permission. The test answers that
 * request as denied through the activity's result callback and waits for the notice asking the
 * user to allow the microphone.
 */
package com.galderel.app.chats

import android.content.pm.PackageManager
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.people.openChat
import com.galderel.app.data.AppState
import com.galderel.app.data.Settings
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows

/** A voice note from an open chat: the microphone is asked for first. */
@RunWith(RobolectricTestRunner::class)
class VoiceNoteTest {
    @get:Rule val compose = Host.composeRule()

    /**
     * Same substring check as the other chat tests, built from hasText. It returns false rather
     * than failing when nothing matches.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    @Test fun aDeniedMicrophoneLeavesANoteInsteadOfRecording() {
        Host.fresh()
        val email = "voice@galderel.test"
        val token = Host.signUp(email)
        // The second reset starts the app signed in, with onboarding and the intro already marked
        // as done.
        Host.fresh(AppState(settings = Settings(authToken = token, onboarded = true, introSeen = true)))
        Host.backend.customerWrites(email, "Kofi", "+233201234567", "Do you deliver to Tema?", "whatsapp")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.openChat("Kofi", "Do you deliver to Tema?")
            // An empty draft makes the send button the microphone.
            compose.onNodeWithContentDescription("Send").performClick()
            // Idling lets the tap's permission request reach the activity before its shadow is
            // read.
            compose.waitForIdle()
            scenario.onActivity { a ->
                val asked = Shadows.shadowOf(a).lastRequestedPermission ?: throw AssertionError("the microphone was not asked for")
                // The list must hold this one permission and nothing more.
                assertEquals(listOf("android.permission.RECORD_AUDIO"), asked.requestedPermissions.toList())
                @Suppress("DEPRECATION")
                a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            }
            // A denial must end in this notice and not in a recording.
            compose.waitUntil(5_000) { shown("Allow the microphone to send voice notes.") }
        }
    }
}

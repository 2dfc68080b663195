/*
 * Drives MainActivity's sign-in under Robolectric against Host.backend. Each test resets the app
 * with Host.fresh, creates an account with Host.signUp, then resets again so the app holds no
 * session, and logs in through the UI. Success is judged by a screen's test tag and by the auth
 * token written to the stored settings. The second test also pauses and resumes the activity, to
 * check that the account refresh updates the store without moving the member off their screen.
 */
package com.galderel.app.auth

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.galderel.app.Host
import com.galderel.app.MainActivity
import com.galderel.app.data.AppState
import com.galderel.app.data.Settings
import com.galderel.app.people.logIn
import com.galderel.app.people.tapSignIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The welcome screen against the stand-in: log in, as the owner or as a team member. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule val compose = Host.composeRule()

    private fun shows(tag: String) = compose.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty()
    private fun showsText(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    private fun token() = Host.stored().settings.authToken
    /**
     * Returns the editable fields in the order the semantics tree reports them; field(1) is the
     * second one, which the first test refills as the password.
     */
    private fun field(i: Int) = compose.onAllNodes(hasSetTextAction())[i]

    @Test fun logInRefusesAWrongPasswordThenSignsIn() {
        Host.fresh()
        Host.signUp("login@example.com")
        // This second reset sets only these flags, so the account created above is reached through
        // a fresh login.
        Host.fresh(AppState(settings = Settings(introSeen = true, onboarded = true)))
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.logIn("login@example.com", "password9")
            compose.waitUntil(10_000) { showsText("Wrong phone/email or password.") }
            // A refused login leaves the stored token empty.
            assertEquals("", token())
            field(1).performTextReplacement("password1")
            compose.tapSignIn()
            compose.waitUntil(10_000) { shows("home") && token() != "" }
        }
    }

    @Test fun aTeamMemberSignsInToTheirStartAndStaysThereWhenTheAppResumes() {
        Host.fresh()
        Host.signUp("owner@example.com")
        Host.backend.addMember("owner@example.com", "Yaw Mensah", "yaw@example.com", "password2", listOf("crm", "inbox"), "crm")
        Host.fresh(AppState(settings = Settings(introSeen = true)))
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.logIn("yaw@example.com", "password2")
            // the session is stored before the app resumes: the refresh reads it from the store
            compose.waitUntil(10_000) { shows("team/crm") && token() != "" }
            // credits the owner bought on the web come with the account's refresh (/v1/me) as the app resumes
            Host.backend.account("owner@example.com")!!.aiCredits = 40
            // Moving to STARTED from RESUMED pauses the activity, and moving back to RESUMED
            // resumes it, which is what brings the refresh.
            it.moveToState(Lifecycle.State.STARTED)
            it.moveToState(Lifecycle.State.RESUMED)
            // Waits for the 40 credits set on Host.backend to reach the stored settings.
            compose.waitUntil(10_000) { Host.stored().settings.aiCredits == 40 }
            assertEquals("Yaw Mensah", Host.stored().settings.memberName)
            assertTrue(shows("team/crm"))
        }
    }
}

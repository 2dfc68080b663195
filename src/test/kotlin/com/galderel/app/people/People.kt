package com.galderel.app.people

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.galderel.app.Host
import com.galderel.app.data.AppState
import com.galderel.app.data.Settings
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stub.backend.Acct

/** A signed-in owner for the people area's tests: [setUp] runs on the stand-in's account before the app starts. */
fun signedIn(email: String, state: AppState = AppState(), setUp: (Acct) -> Unit = {}): String {
    Host.fresh()
    val token = Host.signUp(email)
    com.galderel.app.data.GalderelApi.authToken = token
    setUp(Host.backend.account(email)!!)
    Host.fresh(state.copy(settings = state.settings.copy(authToken = token, onboarded = true, introSeen = true)))
    return token
}

/** The phone book: READ_CONTACTS granted and these (name, number) rows in the contacts provider. */
fun phoneBook(vararg rows: Pair<String, String>) {
    shadowOf(Host.app).grantPermissions(Manifest.permission.READ_CONTACTS)
    PhoneBook.rows = rows.toList()
    Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
}

class PhoneBook : ContentProvider() {
    companion object { var rows: List<Pair<String, String>> = emptyList() }
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(projection ?: arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)).apply {
            rows.forEach { (name, number) -> addRow(projection.orEmpty().map { if (it == ContactsContract.CommonDataKinds.Phone.NUMBER) number else name }.toTypedArray()) }
        }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

fun ComposeTestRule.shows(text: String) = onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
fun ComposeTestRule.see(text: String, ms: Long = 10_000) = waitUntil(ms) { shows(text) }
fun ComposeTestRule.tapTab(label: String) =
    onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()

/** Opens [name]'s chat from the Chats tab and waits for its [message]. */
fun ComposeTestRule.openChat(name: String, message: String) {
    see("Chats"); tapTab("Chats")
    see(name); onNodeWithText(name).performClick()
    see(message)
}

/** The welcome screen's Sign in button (the second "Sign in": the first is its tab). */
fun ComposeTestRule.tapSignIn() = onAllNodes(hasText("Sign in"))[1].performScrollTo().performClick()

/** On the welcome screen: the phone or email and password typed in, then Sign in. */
fun ComposeTestRule.logIn(id: String, password: String) {
    waitUntil(10_000) { onAllNodes(hasTestTag("welcome")).fetchSemanticsNodes().isNotEmpty() }
    onAllNodes(hasSetTextAction())[0].performTextInput(id)
    onAllNodes(hasSetTextAction())[1].performTextInput(password)
    tapSignIn()
}

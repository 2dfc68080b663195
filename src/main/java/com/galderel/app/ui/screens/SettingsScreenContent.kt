/*
 * Builds the settings subpages and row groups in Jetpack Compose: an about page, an
 * account-deletion page, and small pieces for confirm dialogs, category choice, team pages and
 * account actions. Each piece draws with shared helpers such as Card, SCard, SRow, Row, Divider
 * and the F palette, and reports taps through callbacks rather than navigating itself. The
 * deletion page is the only one that holds its own state: the typed confirmation, a busy flag and
 * an error, all kept with remember so they survive recomposition. The dialog helpers instead take
 * MutableState owned by the caller, so the caller decides when a dialog shows and closes.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material.icons.outlined.Dashboard
import androidx.compose.material.icons.outlined.Wifi
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.Ctx
import com.galderel.app.TEAM_PAGE_TABS
import com.galderel.app.Tab
import com.galderel.app.data.BusinessProfile
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.launch

/**
 * Shows a fixed notice card, the app's identity with the build's version name and code, and the
 * legal and support links; only the privacy row stays in the app through goLegal, and the others
 * pass a URI to ctx.openUrl.
 */
@Composable
private fun AboutPage(ctx: Context, email: String, goLegal: () -> Unit) {
    Card(MaterialTheme.colorScheme.secondaryContainer, MaterialTheme.colorScheme.onSecondaryContainer,
        androidx.compose.foundation.layout.PaddingValues(0.dp)) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Px.shield, null, Modifier.size(24.dp), tint = F.ok)
            Spacer(Modifier.width(12.dp))
            Text("Nimbo guards your time like a receptionist. It drafts, classifies, summarizes and files — but nothing is sent, booked, paid or deleted without your tap. No data is sold, ever.",
                fontSize = 13.sp, fontWeight = FontWeight.SemiBold, lineHeight = 19.sp)
        }
    }
    Spacer(Modifier.height(16.dp))
    SLabel("About")
    SCard {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(40.dp).clip(RoundedCornerShape(12.dp)).background(Brush.linearGradient(listOf(F.navyLight, F.navy))),
                contentAlignment = Alignment.Center) {
                Text("N", color = Color.White, fontWeight = FontWeight.ExtraBold, fontSize = 15.sp)
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text("Nimbo Android", fontWeight = FontWeight.ExtraBold)
                Text("v${com.galderel.app.BuildConfig.VERSION_NAME} (${com.galderel.app.BuildConfig.VERSION_CODE})",
                    color = F.ink3, fontSize = 12.sp, fontFamily = FontFamily.Monospace)
            }
            // The environment label comes from the compile-time flag Signing.GALDEREL_DEBUG, so it
            // reflects how the build was made, not anything fetched at runtime.
            Text("${if (Signing.GALDEREL_DEBUG) "DEV" else "PRODUCTION"} · nimbo.example",
                color = F.ink3, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
        Divider()
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(40.dp).clip(RoundedCornerShape(12.dp)).background(F.navySoft), contentAlignment = Alignment.Center) {
                Icon(Px.briefcase, null, Modifier.size(22.dp), tint = F.navy)
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text("Made in Norway", fontWeight = FontWeight.ExtraBold)
                Text("Norwegian-operated (SMB, org.nr. 123 456 789). Privacy first, no data resold.",
                    color = F.ink3, fontSize = 12.sp)
            }
        }
    }
    Spacer(Modifier.height(16.dp))
    SLabel("Legal, contact and support")
    SCard {
        SRow(Px.newsProd, F.navy, "Privacy policy and data", "What's stored, what's sent to AI") { goLegal() }
        Divider()
        // Two statements share each of these lines, so every link row is followed by its Divider;
        // the last row has none.
        SRow(Px.check, F.ink3, "Terms of service") { ctx.openUrl("https://nimbo.example/terms") }; Divider()
        SRow(Px.mail, F.ink3, "Support", "support@nimbo.example") { ctx.openUrl("mailto:support@nimbo.example") }; Divider()
        SRow(Px.mail, F.ink3, "Release notes and source", "github.com/example-dev/nimbo-android") { ctx.openUrl("https://github.com/example-dev/nimbo-android") }; Divider()
        SRow(Px.shield, F.ink3, "nimbo.example", "This device is signed in as $email") { ctx.openUrl("https://nimbo.example") }
    }
    Spacer(Modifier.height(10.dp))
    Text("You can delete your account and all its data at any time in the platform (Settings, Delete account).",
        color = F.ink3, fontSize = 11.sp, lineHeight = 15.sp,
        modifier = Modifier.padding(horizontal = 4.dp))
}

/**
 * Deletes the account on the server once the user types DELETE; on success local auth is cleared
 * and onDeleted lets the caller move on, and on failure the message stays on screen and the button
 * can be pressed again.
 */
@Composable
private fun DeleteAccountPage(email: String, onDeleted: () -> Unit) {
    // The typed text is held in confirm, busy blocks a double submit and relabels the button, and
    // err holds the last failure shown under the field.
    var confirm by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    var err by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current

    Card(F.red.copy(alpha = .10f), F.red,
        androidx.compose.foundation.layout.PaddingValues(0.dp)) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Px.shield, null, Modifier.size(24.dp), tint = F.red)
            Spacer(Modifier.width(12.dp))
            Text("Irreversible and immediate. Your account, your data and your business are deleted together on the server. Export content from platform first if you want to keep it.",
                fontSize = 13.sp, fontWeight = FontWeight.SemiBold, lineHeight = 19.sp)
        }
    }
    Spacer(Modifier.height(12.dp))

    SCard {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Delete everything connected to $email", fontWeight = FontWeight.ExtraBold)
            Text("This deletes: the account, the business, teams, mail, stored files, calendar, invoices, inbox data and configuration. Your login is kept but returns you to 'New business'.",
                color = F.ink2, fontSize = 13.sp, lineHeight = 19.sp)
            Text("For accidental deletion, contact support within a few days. After that we may already have deleted data.",
                color = F.ink3, fontSize = 12.sp, lineHeight = 17.sp)
        }
    }
    Spacer(Modifier.height(10.dp))

    SField(confirm, { confirm = it }, "Write DELETE")
    if (err != null) {
        Spacer(Modifier.height(8.dp))
        // This line is reached only inside the null check, but a delegated var cannot be
        // smart-cast, so the assertion is needed.
        Text(err!!, color = F.red, fontSize = 12.sp)
    }
    Spacer(Modifier.height(12.dp))
    // The button is enabled only while not busy and while the trimmed text matches DELETE in any
    // case, so " delete " enables it and "DELETED" does not.
    PrimaryBtn(if (busy) "Deleting." else "Permanently delete account", Modifier.fillMaxWidth(),
        enabled = !busy && confirm.trim().equals("DELETE", ignoreCase = true), danger = true) {
        // busy is set before the coroutine starts, so a second tap finds the button disabled; err
        // is cleared so an old failure does not stay visible during the retry.
        busy = true; err = null
        scope.launch {
            // The request body always carries the literal confirm value, whatever case or spacing
            // the user typed.
            ApiResult.wrap { Api("").delete("spaces/account", """{"confirm":"DELETE"}""") }
                .onSuccess {
                    // Fjern all lokal status slik at neste innlogging starter rent.
                    Auth.clearAuth(ctx)
                    // Local auth is cleared before onDeleted runs, so whatever the caller shows
                    // next already sees a signed-out state.
                    busy = false; onDeleted()
                }
                .onFailure { err = it.apiMessage("Could not delete, try again"); busy = false }
        }
    }
}

/** Bekreftknapp i slettedialogen: aktiv først når brukeren har skrevet DELETE. */
@Composable
private fun DeleteConfirmButton(ctx: Ctx, typed: MutableState<String>, confirm: MutableState<Boolean>, onDelete: (Ctx) -> Unit) {
    // Uses the same matching rule as the deletion page: the text is trimmed and case is ignored.
    val enabled = typed.value.trim().equals("DELETE", ignoreCase = true)
    // The click lambda is remembered per ctx; it first sets confirm to false, which closes the
    // dialog through the caller's state, and then calls onDelete with ctx.
    TextButton(onClick = remember(ctx) { { confirm.value = false; onDelete(ctx) } }, enabled = enabled) {
        Text("Delete", color = F.red)
    }
}

/** Valgt kategori vises i fet skrift og marineblått. */
@Composable
private fun CategoryOption(profile: BusinessProfile, key: String, label: String) {
    // A category counts as selected when its key equals profile.category exactly; weight and color
    // both test that same condition.
    val weight = if (key == profile.category) FontWeight.Bold else FontWeight.Normal
    val color = if (key == profile.category) F.navy else F.ink
    Text(label, color = color, fontWeight = weight)
}

/** Aktiv når det skrevne navnet (uten "@", uavhengig av store/små bokstaver) er lik [handle]. */
@Composable
private fun HandleConfirmButton(typed: MutableState<String>, handle: String, onConfirm: () -> Unit) {
    // Example: a typed " @Anna " becomes "anna" after trim, lowercase and prefix removal, and it
    // matches a handle of "ANNA" once that is lowercased; only the typed side has its "@" removed.
    val enabled = typed.value.trim().lowercase().removePrefix("@") == handle.lowercase()
    TextButton(onClick = onConfirm, enabled = enabled) {
        Text("Confirm")
    }
}

/**
 * Renders one row per page key in list order, with a Divider between rows but not after the last;
 * keys that have no entry in TEAM_PAGE_TABS are treated as channel pages.
 */
@Composable
private fun TeamPageRows(pages: List<String>, tabRoutes: Set<String>, ctx: Ctx, onOpen: (Tab?, Ctx, String, Set<String>) -> Unit) {
    pages.forEachIndexed { i, key ->
        val tab = TEAM_PAGE_TABS[key]
        // Keys missing from PAGE_COLORS fall back to navy, and keys missing from PAGE_NOTES get an
        // empty note.
        val color = PAGE_COLORS[key] ?: F.navy
        // Sider uten egen fane er kanaler.
        val icon: ImageVector = tab?.icon ?: Icons.Outlined.Wifi
        // A page with a tab uses the tab's label, except "inbox", which is shown as "Chats".
        val label = if (tab != null) { if (key == "inbox") "Chats" else tab.label } else "Channels"
        val note = PAGE_NOTES[key] ?: ""
        // The "Tab" badge appears only when the page has a tab and that tab's route is in
        // tabRoutes; channel pages never get a badge.
        val badge = if (tab != null && tab.route in tabRoutes) "Tab" else null
        // The click lambda is remembered with all four captured values as keys, so it is rebuilt
        // only when one of them changes.
        Row(key, color, icon, label, note, badge, remember(tab, ctx, key, tabRoutes) { { onOpen(tab, ctx, key, tabRoutes) } })
        if (i < pages.lastIndex) Divider()
    }
}

/**
 * Shows the desktop-workspace row and the sign-out row; sign-out only sets the caller's signOut
 * flag to true and leaves the actual sign-out to whatever observes that flag.
 */
@Composable
private fun AccountRows(context: Context, name: String, signOut: MutableState<Boolean>, openDesktop: (Context) -> Unit) {
    Row("pc", Color(0xFF0B2A8F), Icons.Outlined.Dashboard, "Workspace on a computer",
        "dash.nimbo.example: the same pages on a big screen", null, remember(context) { { openDesktop(context) } })
    Divider()
    Row("out", F.red, Icons.AutoMirrored.Outlined.Logout, "Sign out", "Sign out of $name on this phone", null,
        remember { { signOut.value = true } })
}

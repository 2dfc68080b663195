/*
 * A team member's "more" page (route team/more): one row for each page their role grants
 * (memberPages; "inbox" is the chats tab), each opened as a tab, then sign out.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.Ctx
import com.galderel.app.ui.theme.F

/** The title of each page a member can be granted. */
private val memberPageNames = mapOf(
    "inbox" to "Chats", "chats" to "Chats", "crm" to "CRM", "mail" to "Mail",
    "team" to "Team", "email" to "Email broadcasts", "more" to "More",
)

/**
 * Builds the page from the member's settings alone, so a change to their name, role or granted
 * pages redraws it.
 */
@Composable
fun TeamMoreScreen(ctx: Ctx) {
    val s = ctx.state.settings
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp)) {
        Text("More", color = F.ink, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        // Name and role joined by " · ", blanks left out: a blank role gives just the name, and
        // both blank give an empty line.
        Text(
            listOf(s.memberName, s.memberRole).filter { it.isNotBlank() }.joinToString(" · "),
            color = F.muted, fontSize = 14.sp, modifier = Modifier.padding(bottom = 12.dp),
        )
        // "more" is this page itself, so it gets no row, and distinct shows a page granted twice
        // only once. A key with no title in memberPageNames shows as itself with a capital first
        // letter, e.g. "reports" as "Reports".
        s.memberPages.filter { it != "more" }.distinct().forEach { page ->
            MoreRow(memberPageNames[page] ?: page.replaceFirstChar { it.uppercase() }) {
                // Both chat keys open the chats tab; any other key opens team/<key>, e.g. "crm"
                // opens team/crm.
                ctx.tab(if (page == "inbox" || page == "chats") "chats" else "team/$page")
            }
        }
        // Shown even when no pages are granted.
        MoreRow("Sign out") { ctx.logout() }
    }
}

/**
 * The whole row takes the tap, its vertical padding included, because clickable comes before
 * padding.
 */
@Composable
private fun MoreRow(label: String, onClick: () -> Unit) {
    Text(
        label,
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 16.dp),
        color = F.ink, fontSize = 16.sp, fontWeight = FontWeight.Medium,
    )
    HorizontalDivider(color = F.line)
}

/*
 * Builds the body of one settings section as a composable lambda that a caller runs inside a
 * Column, choosing what to draw from the integer given at construction. The profile branch shows
 * the business name, phone and plan, and offers logout through ctx. The other branches bind
 * switches to boolean fields of settings and send each toggle back through settings.update,
 * passing one named argument.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CreditCard
import androidx.compose.material.icons.outlined.DarkMode
import androidx.compose.material.icons.outlined.Sms
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.galderel.app.Ctx
import com.galderel.app.data.Settings
import com.galderel.app.ui.theme.F

/**
 * classId is a fixed constructor value, so one instance always renders the same section kind.
 */
class SettingsSectionContent(
    private val ctx: Ctx,
    private val settings: Settings,
    private val classId: Int,
) {
    // 0: profile card body, 1: appearance group, anything else: notification group.
    val content: @Composable ColumnScope.() -> Unit = {
        when (classId) {
            0 -> {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) gives the text column all width left over after the button, which
                    // keeps Log out at the row's end.
                    Column(modifier = androidx.compose.ui.Modifier.weight(1f)) {
                        // Blank or whitespace-only names fall back to the placeholder, so "  "
                        // shows "Your business".
                        Text(text = ctx.state.profile.name.ifBlank { "Your business" }, fontSize = 19.sp, fontWeight = FontWeight.Bold)
                        // With plan label "Pro", this renders the phone, a middle dot, then "Pro
                        // plan".
                        Text("${settings.phone} · ${settings.plan.label} plan", color = F.muted, fontSize = 12.sp)
                    }
                    TextButton(onClick = { ctx.logout() }) {
                        Text(text = "Log out", style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold))
                    }
                }
            }
            1 -> {
                Item(Icons.Outlined.DarkMode, "Dark mode", "Dark colours, like WhatsApp's dark theme") {
                    Switch(checked = settings.darkMode, onCheckedChange = { ctx.vm.update { s -> s.copy(settings = s.settings.copy(darkMode = it)) } })
                }
            }
            else -> {
                Item(Icons.Outlined.Sms, "Reply notifications", "Tell me when Galderel replies") {
                    Switch(checked = settings.notifyReplies, onCheckedChange = { ctx.vm.update { s -> s.copy(settings = s.settings.copy(notifyReplies = it)) } })
                }
                // The 20 appears only in the subtitle text; this code performs no credit check.
                Item(Icons.Outlined.CreditCard, "Low credit alert", "When credits drop below 20") {
                    Switch(checked = settings.notifyLowCredit, onCheckedChange = { ctx.vm.update { s -> s.copy(settings = s.settings.copy(notifyLowCredit = it)) } })
                }
            }
        }
    }
}

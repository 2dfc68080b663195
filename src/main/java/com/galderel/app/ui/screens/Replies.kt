/*
 * The auto-reply settings screens. RepliesScreen (routes replies and social) switches each reply
 * rule on or off, picks who gets replies to texts and how often a caller is answered; the rules
 * live in ctx.state and reach the server later with the templates. MessagesScreen edits the text
 * of each rule, with an AI draft for plans that include AI. setRule is the one place a rule is
 * replaced in the state. On social, each chat app is a ReplyTab that opens its ChannelScreen.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material.icons.outlined.Forum
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.galderel.app.data.AccountSyncLambda3
import androidx.compose.material.icons.outlined.Lightbulb
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavBackStackEntry
import com.galderel.app.Ctx
import com.galderel.app.data.AppState
import com.galderel.app.data.Audience
import com.galderel.app.data.DefaultRules
import com.galderel.app.data.ReplyRule
import com.galderel.app.data.Trigger
import com.galderel.app.service.SocialApps
import com.galderel.app.ui.components.AudiencePicker
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.Card
import com.galderel.app.ui.components.GalderelSwitch
import com.galderel.app.ui.components.GhostButton
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.components.Segmented
import com.galderel.app.ui.components.SectionLabel
import com.galderel.app.ui.theme.F

/** The state with the rule for [t] replaced by change(rule); a trigger without a rule gets one. */
fun setRule(s: AppState, t: Trigger, change: (ReplyRule) -> Any?): AppState = s.setRule(t, change)

/** Call and SMS reply rules (route replies) and chat-app replies (route social). */
@Composable
fun RepliesScreen(ctx: Ctx) {
    val s = ctx.state
    // The destination's own back-stack entry (NavHost provides it as the lifecycle owner) says
    // which of the two routes this is.
    val entry = LocalLifecycleOwner.current as? NavBackStackEntry
    val social = (entry ?: ctx.nav.currentBackStackEntry)?.destination?.route == "social"
    val triggers = if (social) listOf(Trigger.SOCIAL) else DefaultRules.map { it.trigger }.filter { it != Trigger.SOCIAL }
    Column(
        Modifier.fillMaxSize().background(F.surface).verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        BackHeader(if (social) "Chat apps" else "Auto-replies", ctx::back)
        // Calls and texts on replies, the chat apps on social.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            ChannelsLambda23(Icons.Outlined.Call, F.navy, "Calls & SMS", "Missed calls and texts", !social, true, Modifier.weight(1f),
                { if (social) ctx.tab("replies") }, 0)()
            ChannelsLambda23(Icons.Outlined.Forum, F.green, "Chat apps", "WhatsApp, Instagram & more", social, true, Modifier.weight(1f),
                { if (!social) ctx.go("social") }, 0)()
        }
        Card(Modifier.fillMaxWidth()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Auto-reply", Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                GalderelSwitch(s.settings.autoReplyOn, { ctx.setAutoReply(it) }, "Auto-reply")
            }
        }
        SectionLabel("Reply when")
        triggers.forEach { t ->
            val rule = s.rule(t)
            Card(Modifier.fillMaxWidth()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(t.label, fontWeight = FontWeight.SemiBold)
                        Text(rule.message, color = F.muted, fontSize = 12.sp, maxLines = 2)
                    }
                    GalderelSwitch(rule.enabled, { on -> ctx.vm.update(AccountSyncLambda3(t, on, 3)) }, t.label)
                }
            }
        }
        if (social) {
            // Each app opens its own settings (ChannelScreen) through NavigateAction.
            // Replies in chat apps come from their notifications: without access, the system's page for it.
            val context = LocalContext.current
            if (context.packageName !in NotificationManagerCompat.getEnabledListenerPackages(context)) {
                Card(Modifier.fillMaxWidth().clickable {
                    runCatching { context.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                }, content = ChannelsComposables.lambda_1)
            }
            Card(Modifier.fillMaxWidth().clickable { ctx.openProfile() }, content = ChannelsComposables.lambda_3)
            SectionLabel("Apps")
            SocialApps.all.forEach { app ->
                val on = app.label in s.settings.socialApps
                val mode = s.settings.channelModes[app.label] ?: "template"
                ReplyTab(
                    Icons.Outlined.Forum, F.green, app.label,
                    if (on) "On · " + (if (mode == "template") "your message" else "AI $mode") else "Off",
                    on, true, Modifier.fillMaxWidth(), NavigateAction(app.label, ctx),
                )
            }
        }
        if (!social) {
            SectionLabel("Who gets a reply to a text")
            // A custom audience is chosen from the address book through ReplyContacts.
            val picking = remember { mutableStateOf(false) }
            AudiencePicker(
                s.rule(Trigger.SMS).audience, Audience.entries,
                { a -> ctx.vm.update { setRule(it, Trigger.SMS) { r -> r.copy(audience = a) } } },
                s.settings.customSmsNumbers.size,
                { picking.value = true },
            )
            if (picking.value) {
                ReplyContacts("Chosen people", s.settings.customSmsNumbers, { numbers ->
                    ctx.vm.update { it.copy(settings = it.settings.copy(customSmsNumbers = numbers)) }
                    picking.value = false
                }, { picking.value = false })
            }
            SectionLabel("Calls")
            Segmented(listOf("After every call", "Once a day"), if (s.settings.callsAlways) 0 else 1, { ctx.setAlways(it == 0) })
        }
        Spacer16()
        PrimaryButton("Edit reply messages") { ctx.go("messages") }
    }
}

/** Edits the template of each reply rule; AI drafts need a plan with AI. */
@Composable
fun MessagesScreen(ctx: Ctx) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val triggers = DefaultRules.map { it.trigger }
    val tab = remember { mutableStateOf(Trigger.MISSED) }
    val draft = remember(tab.value) { mutableStateOf(ctx.state.rule(tab.value).message) }
    val aiNote = remember { mutableStateOf<String?>("") }
    val aiBusy = remember { mutableStateOf(false) }
    Column(
        Modifier.fillMaxSize().background(F.surface).verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        BackHeader("Reply messages", ctx::back)
        Segmented(triggers.map { it.label }, triggers.indexOf(tab.value), { tab.value = triggers[it] })
        OutlinedTextField(
            draft.value, { draft.value = it.take(320) }, Modifier.fillMaxWidth(),
            label = { Text(tab.value.label) }, minLines = 4,
        )
        Text("{name} is the customer's name, {business} your business and {link} your page.", color = F.muted, fontSize = 12.sp)
        aiNote.value?.takeIf { it.isNotBlank() }?.let { Text(it, color = F.muted, fontSize = 12.sp) }
        GhostButton(if (aiBusy.value) "Writing…" else "Write with AI", {
            // LoginLambda8 kind 4: without AI on the plan, a note and the plans page; else the draft
            // is written again (a blank one from the tab's first template).
            if (!aiBusy.value) LoginLambda8(ctx.state, ctx, scope, any(draft), any(tab), any(aiNote), any(aiBusy), context)()
        }, Modifier.fillMaxWidth())
        PrimaryButton("Save") {
            // The rule of the tab takes the draft, then back to the rules (RepliesKtExternalSyntheticLambda3 #0).
            @Suppress("UNCHECKED_CAST") RepliesKtExternalSyntheticLambda3(ctx, tab as MutableState<Any?>, draft as MutableState<Any?>, 0)()
            ctx.toast("Saved")
        }
    }
}

/** The stock templates of each trigger (DefaultRules, first the rule's own); Write with AI starts a blank draft from the first. */
val templates: Map<Trigger, List<String>> = DefaultRules.groupBy({ it.trigger }, { it.message })

@Composable
private fun Spacer16() = androidx.compose.foundation.layout.Spacer(Modifier.padding(top = 4.dp))

// The small pieces the contacts picker (ReplyContacts) draws with.
val BulbGlow = Color(0xFFFFD54F)
val PillSelected = Color(0xFFFFE0B2)
val RowLine: Color get() = F.line

/** Plain text in [color], [weight] and [size]. */
@Composable
fun T(text: String, color: Color = Color.Unspecified, weight: FontWeight? = null, size: TextUnit = TextUnit.Unspecified, modifier: Modifier = Modifier) =
    Text(text, modifier, color, size, fontWeight = weight)

/** A tip with a glowing bulb; [topic] names what it is about for screen readers. */
@Composable
fun FeliTip(text: String, glow: Color, topic: String, color: Color) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(glow.copy(alpha = 0.18f)).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Outlined.Lightbulb, topic, Modifier.size(22.dp), tint = glow)
        Text(text, Modifier.padding(start = 10.dp), color = color, fontSize = 13.sp)
    }
}

/** Text field colours that follow the theme. */
@Composable
fun FieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedBorderColor = F.navy, unfocusedBorderColor = F.line, focusedTextColor = F.ink, unfocusedTextColor = F.ink,
)

/** A round badge of [size] dp with the first letters of the first two words of [name]. */
@Composable
fun MailInitials(name: String, size: Int) {
    val letters = name.trim().split(Regex("\\s+")).take(2).mapNotNull { it.firstOrNull()?.uppercaseChar() }.joinToString("")
    Box(Modifier.size(size.dp).clip(CircleShape).background(F.tint), contentAlignment = Alignment.Center) {
        Text(letters, color = F.navy, fontWeight = FontWeight.Bold, fontSize = (size * 0.38f).sp)
    }
}

/** A tappable row for one reply channel: icon, [label] and a [detail] line; [selected] is outlined. */
@Composable
fun ReplyTab(icon: ImageVector, tint: Color, label: String, detail: String, selected: Boolean, enabled: Boolean, modifier: Modifier, onClick: () -> Unit) {
    Row(
        modifier.clip(RoundedCornerShape(16.dp)).background(if (selected) F.tint else F.white)
            .border(if (selected) 2.dp else 1.dp, if (selected) F.navy else F.line, RoundedCornerShape(16.dp))
            .clickable(enabled = enabled, onClick = onClick).alpha(if (enabled) 1f else 0.5f).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(36.dp).clip(RoundedCornerShape(11.dp)).background(tint.copy(alpha = 0.14f)), contentAlignment = Alignment.Center) {
            Icon(icon, null, Modifier.size(20.dp), tint = tint)
        }
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(label, fontWeight = FontWeight.SemiBold, color = F.ink)
            Text(detail, color = F.muted, fontSize = 12.sp)
        }
    }
}

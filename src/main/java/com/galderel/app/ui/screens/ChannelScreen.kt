/*
 * One chat app's auto-reply (route channel; NavigateAction puts the app's name in OpenChannel.id):
 * on or off, the reply mode and the app's own message, kept in settings (socialApps,
 * channelModes, channelMessages). Save is ChannelsLambda6: with an official account connected it
 * also sends the mode and message there (channelScreenJob) and keeps whether replies go through
 * it (waConnected, fbConnected). WhatsApp can be connected officially and Facebook, Messenger and
 * Instagram through their pages (OfficialFacebookInstagram): the connect flow opens in the
 * browser (startWhatsAppFlow, startMetaFlow, or the Facebook app's own login where its SDK runs,
 * whose token goes to exchangeMetaToken) and the status is read again each time the app comes
 * back to the front (ChannelsLambda8 counts the resumes), through refreshWhatsAppStatus and
 * refreshMetaStatus; Disconnect is ChannelsLambda18 (officialWhatsAppJob,
 * officialFacebookInstagramJob).
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.galderel.app.Ctx
import com.galderel.app.data.GalderelApi
import com.galderel.app.data.MetaStatus
import com.galderel.app.data.WaSettings
import com.galderel.app.data.WaStatus
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.Card
import com.galderel.app.ui.components.ConnectFlow
import com.galderel.app.ui.components.GalderelSwitch
import com.galderel.app.ui.components.GhostButton
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.components.SectionLabel
import com.galderel.app.ui.components.Segmented
import com.galderel.app.ui.theme.F
import com.galderel.app.util.rememberFacebookLogin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private val MODES = listOf("template", "online", "offline")
/** Sets [channel]'s reply mode (CrmLambda0 #8: "online", AI when online). */
fun presenceUpdate(channel: String, mode: String): (com.galderel.app.data.AppState) -> com.galderel.app.data.AppState =
    { it.copy(settings = it.settings.copy(channelModes = it.settings.channelModes + (channel to mode))) }
/** The apps whose official account is WhatsApp's; the others are the Meta pages'. */
private val WHATSAPP = setOf("WhatsApp", "WhatsApp Business")

/**
 * Sends the reply [mode] and [message] to the official account, WhatsApp's ([kind] 0) or the
 * Meta pages' (1), with auto-reply through it on or off as [on] says.
 */
fun channelScreenJob(mode: String, message: MutableState<*>, on: MutableState<Any?>, kind: Int): suspend () -> Unit = {
    val settings = WaSettings(mode, message.value as String, on.value == true)
    if (kind == 0) GalderelApi.waSettings(settings) else GalderelApi.metaSettings(settings)
}

/** Disconnects the official WhatsApp account; [onStatus] and [state] (its WaStatus) learn it. */
@Suppress("UNCHECKED_CAST")
fun officialWhatsAppJob(onStatus: (Boolean?, Boolean) -> Unit, ctx: Ctx, state: MutableState<Any?>): suspend CoroutineScope.() -> Unit =
    { disconnectOfficialWhatsApp({ real, on -> onStatus(real, on) }, ctx, state as MutableState<WaStatus?>) }

/** Disconnects the Meta pages; [onStatus] and [state] (their MetaStatus) learn it. */
@Suppress("UNCHECKED_CAST")
fun officialFacebookInstagramJob(onStatus: (Boolean?, Boolean) -> Unit, ctx: Ctx, state: MutableState<Any?>): suspend CoroutineScope.() -> Unit =
    { disconnectMeta({ ig, on -> onStatus(ig, on) }, ctx, state as MutableState<MetaStatus?>) }

/**
 * The pipeline sheet's save (ChannelsLambda6 #1): pipelineSave hands [save] the sheet's category
 * ([cat]) and its [stages], unless only the category changed ([catChanged]) and the stages were not
 * [edited]; [err] says why it failed, [saving] ends either way.
 */
@Suppress("UNCHECKED_CAST")
fun pipelineSheetJob(
    save: Function3<*, *, *, *>, catChanged: Boolean, stages: List<String>, cat: MutableState<Any?>,
    edited: MutableState<*>, err: MutableState<String?>, saving: MutableState<Boolean>,
): suspend CoroutineScope.() -> Unit = {
    pipelineSave(save as suspend (String, List<String>?) -> Result<Any?>, catChanged, stages, cat.value as String, edited.value as Boolean, err, saving)
}

@Composable
fun ChannelScreen(ctx: Ctx) {
    val channel = OpenChannel.id
    val s = ctx.state.settings
    val isWhatsApp = channel in WHATSAPP
    val isMeta = channel in listOf("Facebook", "Messenger", "Instagram")
    val enabled = channel in s.socialApps
    val mode = s.channelModes[channel] ?: "template"
    val message = remember(channel) { mutableStateOf(s.channelMessages[channel] ?: "") }
    // Whether the official account is connected, and whether replies go through it.
    val connected = remember { mutableStateOf(false) }
    val official = remember(channel) { mutableStateOf<Any?>(if (isWhatsApp) s.waConnected else s.fbConnected) }
    if (isMeta) SideEffect { connected.value = ctx.state.metaChannels.isNotEmpty() }
    Column(
        Modifier.fillMaxSize().background(F.surface).verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        BackHeader(channel.ifBlank { "Chat app" }, ctx::back) { ChannelsLambda36(28, 0, 0, channel)() }
        Card(Modifier.fillMaxWidth()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Auto-reply on $channel", Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                GalderelSwitch(enabled, { on ->
                    ctx.vm.update { it.copy(settings = it.settings.copy(socialApps = if (on) it.settings.socialApps + channel else it.settings.socialApps - channel)) }
                }, channel)
            }
        }
        SectionLabel("Reply with")
        Segmented(listOf("My message", "AI when online", "AI offline too"), MODES.indexOf(mode).coerceAtLeast(0), { i ->
            ctx.vm.update { it.copy(settings = it.settings.copy(channelModes = it.settings.channelModes + (channel to MODES[i]))) }
        })
        // AI replies need a plan with AI (AiWriter): without one, the plans page.
        if (mode != "template" && !s.plan.ai) Card(Modifier.fillMaxWidth().clickable { ctx.go("plans") }, content = ChannelsComposables.lambda_2)
        OutlinedTextField(message.value, { message.value = it.take(300) }, Modifier.fillMaxWidth(), label = { Text("Message for $channel") }, minLines = 3)
        if ((isWhatsApp || isMeta) && connected.value) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Reply through the official account", Modifier.weight(1f), fontSize = 14.sp)
                GalderelSwitch(official.value == true, { official.value = it }, "Official replies")
            }
        }
        PrimaryButton("Save") { ChannelsLambda6(WHATSAPP, channel, ctx, connected, mode, message, official, channel == "SMS")() }
        if (isWhatsApp) OfficialWhatsApp(ctx, connected)
        if (isMeta) OfficialFacebookInstagram(ctx, !s.plan.ai) {
            Card(Modifier.fillMaxWidth().clickable { ctx.go("plans") }, content = ChannelsComposables.lambda_2)
        }
    }
}

/** Counts the times the app came back to the front, so a status is read again after a connect flow in the browser. */
@Composable
private fun rememberResumes(): Int {
    val resumes = remember { mutableIntStateOf(0) }
    val owner = LocalLifecycleOwner.current
    DisposableEffect(owner) { ChannelsLambda8(owner, resumes, 0)(this) as DisposableEffectResult }
    return resumes.intValue
}

/** The official WhatsApp account: its status, connect and disconnect; [connected] follows its status. */
@Composable
private fun OfficialWhatsApp(ctx: Ctx, connected: MutableState<Boolean>) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val flow = remember { ConnectFlow() }
    val note = remember { mutableStateOf<String?>(null) }
    val wa = remember { mutableStateOf<WaStatus?>(null) }
    val onStatus: (Boolean?, Boolean) -> Unit = { real, _ -> connected.value = real == true }
    val resumes = rememberResumes()
    LaunchedEffect(resumes) { refreshWhatsAppStatus(flow, onStatus, ctx, wa) }
    SectionLabel("Official WhatsApp")
    Card(Modifier.fillMaxWidth()) {
        Text(when {
            connected.value -> "Connected" + (wa.value?.display_phone?.let { " · $it" } ?: "")
            flow.opening || flow.away -> "Connecting…"
            else -> "Not connected"
        }, color = F.muted, fontSize = 13.sp)
        if (connected.value) {
            @Suppress("UNCHECKED_CAST")
            GhostButton("Disconnect", ChannelsLambda18(scope, onStatus, ctx, wa as MutableState<Any?>, 1), Modifier.fillMaxWidth().padding(top = 8.dp), F.red)
        } else {
            GhostButton("Connect", CrmLambda0(flow, scope, note, context), Modifier.fillMaxWidth().padding(top = 8.dp))
        }
        note.value?.let { Text(it, color = F.red, fontSize = 12.sp) }
    }
}

/**
 * Facebook and Instagram through their pages: the pages connected, connect (the Facebook app's
 * own login where its SDK runs, else the browser) and disconnect. [free]: a plan without AI,
 * whose pages answer with the message only; [content] shows then.
 */
@Composable
fun OfficialFacebookInstagram(ctx: Ctx, free: Boolean, content: @Composable () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val flow = remember { ConnectFlow() }
    val note = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    val meta = remember { mutableStateOf<MetaStatus?>(null) }
    val connected = remember { mutableStateOf(false) }
    // A token from the Facebook app's login is read again through the refresh count.
    val refresh = remember { mutableStateOf(0) }
    val onStatus: (Boolean?, Boolean) -> Unit = { any, _ -> connected.value = any == true }
    val fbNative = rememberFacebookLogin(
        { token -> busy.value = true; scope.launch { exchangeMetaToken(token, note, refresh, busy) } },
        { e -> flow.opening = false; note.value = e.message },
        { flow.opening = false },
    )
    val resumes = rememberResumes()
    LaunchedEffect(resumes, refresh.value) {
        refreshMetaStatus(flow, busy, OpenChannel.id == "Instagram", { ig, on -> onStatus(ig, on) }, ctx, meta)
        // The pages connected, for the channel's own settings above.
        meta.value?.let { m -> ctx.vm.update { it.copy(metaChannels = m.pages) } }
    }
    SectionLabel("Facebook & Instagram pages")
    if (free) content()
    Card(Modifier.fillMaxWidth()) {
        Text(when {
            connected.value -> "Connected · " + (meta.value?.pages?.mapNotNull { it.name }?.joinToString() ?: "")
            flow.opening || flow.away -> "Connecting…"
            else -> "Not connected"
        }, color = F.muted, fontSize = 13.sp)
        if (connected.value) {
            @Suppress("UNCHECKED_CAST")
            GhostButton("Disconnect", ChannelsLambda18(scope, onStatus, ctx, meta as MutableState<Any?>, 0), Modifier.fillMaxWidth().padding(top = 8.dp), F.red)
        } else {
            GhostButton("Connect", {
                flow.opening = true
                scope.launch { startMetaFlow(flow, fbNative, context, note) }
            }, Modifier.fillMaxWidth().padding(top = 8.dp))
        }
        note.value?.let { Text(it, color = F.red, fontSize = 12.sp) }
    }
}

/*
 * One chat app's auto-reply (route channel; NavigateAction puts the app's name in OpenChannel.id):
 * on or off, the reply mode and the app's own message, kept in settings (socialApps,
 * channelModes, channelMessages). WhatsApp can also be connected officially and Facebook,
 * Messenger and Instagram through their pages: the connect flow opens in the browser
 * (startWhatsAppFlow, startMetaFlow) and the status is read again each time the app comes back
 * to the front (ChannelsLambda8 counts the resumes), through refreshWhatsAppStatus and
 * refreshMetaStatus; disconnecting goes through disconnectOfficialWhatsApp and disconnectMeta.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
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
import com.galderel.app.data.MetaStatus
import com.galderel.app.data.WaStatus
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.Card
import com.galderel.app.ui.components.ConnectFlow
import com.galderel.app.ui.components.GalderelSwitch
import com.galderel.app.ui.components.GhostButton
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.components.Segmented
import com.galderel.app.ui.components.SectionLabel
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.launch

private val MODES = listOf("template", "online", "offline")

@Composable
fun ChannelScreen(ctx: Ctx) {
    val channel = OpenChannel.id
    val s = ctx.state.settings
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val isWhatsApp = channel.startsWith("WhatsApp")
    val isMeta = channel in listOf("Facebook", "Messenger", "Instagram")
    val enabled = channel in s.socialApps
    val mode = s.channelModes[channel] ?: "template"
    val message = remember(channel) { mutableStateOf(s.channelMessages[channel] ?: "") }
    val flow = remember { ConnectFlow() }
    val note = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    val wa = remember { mutableStateOf<WaStatus?>(null) }
    val meta = remember { mutableStateOf<MetaStatus?>(null) }
    val connected = remember { mutableStateOf(false) }
    // Counts the times the app came back to the front, so the status is read again after a
    // connect flow in the browser.
    val resumes = remember { mutableIntStateOf(0) }
    val owner = LocalLifecycleOwner.current
    DisposableEffect(owner) { ChannelsLambda8(owner, resumes, 0)(this) as DisposableEffectResult }
    val onStatus: (Boolean?, Boolean) -> Unit = { real, _ -> connected.value = real == true }
    LaunchedEffect(channel, resumes.intValue) {
        if (isWhatsApp) refreshWhatsAppStatus(flow, onStatus, ctx, wa)
        if (isMeta) refreshMetaStatus(flow, busy, channel == "Instagram", { ig, on -> onStatus(ig, on) }, ctx, meta)
    }
    Column(
        Modifier.fillMaxSize().background(F.surface).verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        BackHeader(channel.ifBlank { "Chat app" }, ctx::back)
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
        OutlinedTextField(message.value, { message.value = it.take(300) }, Modifier.fillMaxWidth(), label = { Text("Message for $channel") }, minLines = 3)
        PrimaryButton("Save") {
            ctx.vm.update { it.copy(settings = it.settings.copy(channelMessages = it.settings.channelMessages + (channel to message.value))) }
            ctx.back()
        }
        if (isWhatsApp || isMeta) {
            SectionLabel(if (isWhatsApp) "Official WhatsApp" else "Facebook & Instagram pages")
            Card(Modifier.fillMaxWidth()) {
                val line = when {
                    isWhatsApp && connected.value -> "Connected" + (wa.value?.display_phone?.let { " · $it" } ?: "")
                    isMeta && connected.value -> "Connected · " + (meta.value?.pages?.mapNotNull { it.name }?.joinToString() ?: "")
                    flow.opening || flow.away -> "Connecting…"
                    else -> "Not connected"
                }
                Text(line, color = F.muted, fontSize = 13.sp)
                if (connected.value) {
                    GhostButton("Disconnect", {
                        scope.launch {
                            if (isWhatsApp) disconnectOfficialWhatsApp(onStatus, ctx, wa)
                            else disconnectMeta({ ig, on -> onStatus(ig, on) }, ctx, meta)
                        }
                    }, Modifier.fillMaxWidth().padding(top = 8.dp), F.red)
                } else {
                    GhostButton("Connect", {
                        flow.opening = true
                        scope.launch {
                            if (isWhatsApp) startWhatsAppFlow(context, flow, note) else startMetaFlow(flow, null, context, note)
                        }
                    }, Modifier.fillMaxWidth().padding(top = 8.dp))
                }
                note.value?.let { Text(it, color = F.red, fontSize = 12.sp) }
            }
        }
    }
}

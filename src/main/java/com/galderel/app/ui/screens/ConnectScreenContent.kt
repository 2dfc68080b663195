/*
 * Draws the connect screen inside a box that knows its size: a flat background, a scrolling
 * column, and one white card. The card shows either the sign-in flow or the new-address form,
 * chosen by `create`. Every piece of state is a `MutableState` owned by the caller. This
 * composable only reads and writes that state, so the same values survive switching between the
 * two flows. Tapping a provider tile sets `sel` and `prov` and clears `signIn` and `err`. Both
 * submit buttons follow one pattern: clear `err`, set `busy`, then call `onDone` from a coroutine
 * on `scope`.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Tune
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.data.MailApi
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content of the connect screen: the sign-in card, or the form that creates a new address.
 */
@Composable
internal fun BoxWithConstraintsScope.ConnectScreenContent(
    onBack: (() -> Unit)?,
    admin: Boolean,
    forTeam: Boolean,
    domain: String?,
    scope: CoroutineScope,
    memberName: String,
    business: String,
    onDone: (String, String) -> Unit,
    isImap: Boolean,
    label: String,
    create: MutableState<Boolean>,
    err: MutableState<String?>,
    pw: MutableState<String>,
    busy: MutableState<Boolean>,
    info: MutableState<Boolean>,
    sel: MutableState<String>,
    signIn: MutableState<Boolean>,
    prov: MutableState<String>,
    providers: MutableState<Map<String, MailApi.Provider>>,
    imapHost: MutableState<String>,
    imapPort: MutableState<String>,
    imapSec: MutableState<String>,
    smtpHost: MutableState<String>,
    smtpPort: MutableState<String>,
    smtpSec: MutableState<String>,
    servers: MutableState<Boolean>,
    host: MutableState<MailHost>,
    picking: MutableState<Boolean>,
    context: Context,
    email: MutableState<String>,
    username: MutableState<String>,
) {
    // Drawn first, so everything after it is laid out above this fill inside the same box.
    Canvas(Modifier.fillMaxSize()) {
        drawRect(Color(0xFFF4F7FD))
    }
    // Read from the `BoxWithConstraintsScope` receiver before the vertical scroll, because heights
    // inside the scroll are unbounded. For example, 800dp visible gives the inner column a minimum
    // of 752dp.
    val available = maxHeight
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.fillMaxSize().verticalScroll(
            rememberScrollState(),
        ).statusBarsPadding().navigationBarsPadding()
            .imePadding(),
    ) {
        // At least the visible height less the outer padding, so a short card stays centred.
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = available - 48.dp)
                .padding(horizontal = 16.dp, vertical = 12.dp),
        ) {
        // The back arrow appears only when the caller passes a handler; a null `onBack` hides it.
        if (onBack != null) {
            IconButton(onClick = onBack) {
                Icon(
                    Icons.Outlined.ArrowBack,
                    contentDescription = "Back",
                )
            }
        }
        // The modifier order matters. The shadow comes before `clip` so it is not cut off. The
        // background comes after `clip` so its corners are rounded. The last two paddings come
        // after the background, so they sit inside the white area.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .padding(top = 4.dp)
                .fillMaxWidth()
                .shadow(18.dp, RoundedCornerShape(18.dp), ambientColor = Color(0x5908266F), spotColor = Color(0x5908266F))
                .clip(RoundedCornerShape(18.dp))
                .background(F.white)
                .padding(horizontal = 18.dp)
                .padding(top = 24.dp, bottom = 22.dp),
        ) {
            // When `create` is false the sign-in flow is shown; the else branch holds the
            // address-creation form.
            if (!create.value) {
                Text("Welcome", color = MsInk, fontSize = 30.sp, fontWeight = FontWeight.ExtraBold, modifier = Modifier.padding(top = 14.dp))
                // The bottom gap shrinks from 16dp to 10dp while the info panel is open, because
                // the panel adds its own 14dp below itself.
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.padding(top = 6.dp, bottom = if (info.value) 10.dp else 16.dp)) {
                    Text("Sign in with your business email.", color = MsLead, fontSize = 14.sp)
                    // Tapping the circle flips `info`. The circle and icon colours swap so the
                    // open state reads as pressed.
                    Box(Modifier.size(24.dp).clip(CircleShape)
                        .background(if (info.value) MsLink else Color(0xFFEEF2FB)).clickable { info.value = !info.value },
                        contentAlignment = Alignment.Center) {
                        Icon(Icons.Outlined.Info, "More info", modifier = Modifier.size(16.dp), tint = if (info.value) F.white else MsLink)
                    }
                }
                if (info.value) Column(Modifier.padding(bottom = 14.dp).fillMaxWidth().clip(RoundedCornerShape(10.dp))
                    .background(Color(0xFFF4F7FD)).border(1.dp, Color(0xFFDDE6F6), RoundedCornerShape(10.dp))
                    .padding(horizontal = 13.dp, vertical = 10.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(buildAnnotatedString {
                        withStyle(SpanStyle(color = MsInk, fontWeight = FontWeight.Bold)) { append("Business email only. ") }
                        append("Use a Postwell address or your company's own domain.")
                    }, color = Color(0xFF50617C), fontSize = 13.sp, lineHeight = 19.sp)
                    // With a non-null `domain` the sentence names that domain; otherwise a generic
                    // sentence is used.
                    Text((domain?.let { "Your Postwell address is on @$it." } ?: "A Postwell address is free for you and your team.") +
                        " It works here, at mail.postwell.example and in the Postwell app.",
                        color = Color(0xFF50617C), fontSize = 13.sp, lineHeight = 19.sp)
                    Text("Personal Gmail, Yahoo or iCloud? Add them in the Postwell app. They stay yours, separate from the business.",
                        color = Color(0xFF50617C), fontSize = 13.sp, lineHeight = 19.sp)
                }
                // Each tile gets `weight(1f)`, so all tiles in `TILES` split the row width
                // equally, however many there are.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // `TILES` is iterated as (id, display name) pairs; the id drives all selection
                    // logic below.
                    for ((id, name) in TILES) {
                        val isSel = id == sel.value
                        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(6.dp),
                            modifier = Modifier.weight(1f).clip(RoundedCornerShape(11.dp))
                                .background(if (isSel) Color(0xFFF3F6FF) else F.white)
                                .border(if (isSel) 2.dp else 1.dp, if (isSel) MsBlue else Color(0xFFDFE3EC), RoundedCornerShape(11.dp))
                                .clickable {
                                    // Selecting a tile writes the same id to `sel` and `prov`. It
                                    // resets `signIn` so the create prompt can return, and clears
                                    // `err` so an old message does not carry over. The typed email
                                    // and password are kept.
                                    sel.value = id
                                    signIn.value = false
                                    err.value = null
                                    prov.value = id
                                }.padding(vertical = 10.dp)) {
                            // `getValue` throws if an id has no entry, so `TILE_ICON` must contain
                            // every id in `TILES`.
                            Image(painterResource(TILE_ICON.getValue(id)), null, Modifier.size(24.dp), contentScale = ContentScale.Fit)
                            Text(name, color = Color(0xFF17243A), fontSize = 12.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                        }
                    }
                }
                // The create-or-sign-in choice appears only on the "flinbox" tile before the user
                // picks sign-in, and only for admins or team members. Anyone else goes straight to
                // the sign-in form.
                if (sel.value == "flinbox" && !signIn.value && (admin || forTeam)) {
                    MsDivider("new to Postwell?")
                    MsButton("Create a free Postwell address →", true, 6) { create.value = true }
                    MsLinkLine("Already have a Postwell address? ", "Sign in") { signIn.value = true }
                } else {
                    // The divider text is chosen in priority order: "custom" first, then `isImap`,
                    // then the default.
                    MsDivider(when { sel.value == "custom" -> "connect any other email"; isImap -> "connect your $label account"; else -> "sign in to Postwell" })
                    // When `isImap` holds for a non-admin, this sentence replaces the whole form,
                    // so no fields or submit button are shown.
                    if (isImap && !admin) Text("Ask the business owner or an admin to connect ${if (sel.value == "custom") "other email" else label}. You can sign in with Postwell instead.",
                        color = MsLead, fontSize = 14.sp, modifier = Modifier.padding(top = 6.dp))
                    else {
                        if (sel.value == "custom") {
                            MsLabel("Your email provider or host")
                            // The picker gets the current host and the open flag. Choosing a host
                            // stores it and closes the picker in one step.
                            HostPicker(host.value, picking.value, { picking.value = it }) {
                                host.value = it
                                picking.value = false
                            }
                        }
                        if (isImap) {
                            // A `PW_HELP` entry for the selected id gives a styled help panel.
                            // Without one, the code falls back to the provider hint from
                            // `providers`, looked up by `prov`.
                            val help = PW_HELP[sel.value]
                            if (help != null) {
                                // Each `PW_HELP` value destructures into lead text, bold text and
                                // a pair of (tail text, link). The link itself has a label as
                                // `first` and a URI string as `second`.
                                val (lead, strong, rest) = help
                                val (tail, link) = rest
                                Column(Modifier.padding(top = 10.dp).fillMaxWidth().clip(RoundedCornerShape(9.dp))
                                    .background(Color(0xFFF4F7FD)).border(1.dp, Color(0xFFDDE6F6), RoundedCornerShape(9.dp))
                                    .padding(horizontal = 12.dp, vertical = 10.dp)) {
                                    Text(buildAnnotatedString { append(lead); withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(strong) }; append(tail) },
                                        color = Color(0xFF50617C), fontSize = 12.5.sp, lineHeight = 19.sp)
                                    // Tapping the label opens `link.second` with an `ACTION_VIEW`
                                    // intent through the supplied `context`.
                                    Text(link.first, color = MsLink, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold,
                                        modifier = Modifier.padding(top = 2.dp).clickable { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.second))) })
                                }
                            } else providers.value[prov.value]?.hint?.takeIf { it.isNotBlank() }?.let {
                                Text(it, color = Color(0xFF50617C), fontSize = 12.5.sp,
                                    modifier = Modifier.padding(top = 10.dp).fillMaxWidth().clip(RoundedCornerShape(9.dp)).background(Color(0xFFF4F7FD)).padding(horizontal = 12.dp, vertical = 10.dp))
                            }
                        }
                        MsField(email.value, { email.value = it }, "Email address",
                            when (sel.value) { "flinbox" -> if (domain != null) "you@$domain" else "you@postwell.example"; "google" -> "you@gmail.com"; "yahoo" -> "you@yahoo.com"; "icloud" -> "you@icloud.com"; else -> "you@yourcompany.com" },
                            Icons.Outlined.Email, keyboardType = KeyboardType.Email)
                        // Only ids that have a `PW_HELP` entry relabel the password as an app
                        // password, in the non-custom field below.
                        val pwHelp = sel.value in PW_HELP
                        // For "custom", the password field and the Advanced toggle share a row,
                        // bottom-aligned so the 46dp toggle lines up with the input.
                        if (sel.value == "custom") {
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Bottom) {
                                Column(Modifier.weight(1f)) {
                                    MsField(pw.value, { pw.value = it }, "Password", "Email password", Icons.Outlined.Lock, true)
                                }
                                Row(Modifier.height(46.dp).clip(RoundedCornerShape(10.dp))
                                    .background(if (servers.value) Color(0xFFF3F6FF) else F.white)
                                    .border(1.dp, if (servers.value) MsBlue else MsBorder, RoundedCornerShape(10.dp))
                                    .clickable {
                                        // Toggling only shows or hides the server fields. Values
                                        // already entered stay in state while the fields are
                                        // hidden.
                                        servers.value = !servers.value
                                        // Opening the server settings suggests hosts from the typed address.
                                        val mailDomain = email.value.substringAfter('@', "").trim()
                                        if (servers.value && mailDomain.isNotEmpty()) {
                                            if (imapHost.value.isBlank()) imapHost.value = "mail.$mailDomain"
                                            if (smtpHost.value.isBlank()) smtpHost.value = "mail.$mailDomain"
                                        }
                                    }
                                    .padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(6.dp),
                                    verticalAlignment = Alignment.CenterVertically) {
                                    Icon(Icons.Outlined.Tune, null, Modifier.size(17.dp), tint = MsBtn)
                                    Text("Advanced", color = MsBtn, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                                }
                            }
                        } else {
                            MsField(pw.value, { pw.value = it }, if (pwHelp) "App password" else "Password",
                                if (pwHelp) "$label app password" else "Your password", Icons.Outlined.Lock, true)
                        }
                        // The server fields render only for "custom" with Advanced open. Their
                        // state is still held and readable when they are hidden.
                        if (sel.value == "custom" && servers.value) {
                            Text("Your email host's \"mail client\" or \"connect devices\" page lists these. Ask your host if you're not sure.",
                                color = MsLead, fontSize = 12.sp, modifier = Modifier.padding(top = 6.dp))
                            MsField(imapHost.value, { imapHost.value = it }, "Incoming server (IMAP)", "mail.yourcompany.com")
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                                // The port placeholders 993 and 465 are hints only. The state
                                // holds exactly what was typed, including an empty string.
                                Column(Modifier.weight(1f)) { MsField(imapPort.value, { imapPort.value = it }, "Port", "993", keyboardType = KeyboardType.Number) }
                                Column(Modifier.weight(1f)) { MsLabel("Security"); SecPick(imapSec.value) { imapSec.value = it } }
                            }
                            MsField(smtpHost.value, { smtpHost.value = it }, "Outgoing server (SMTP)", "mail.yourcompany.com")
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                                Column(Modifier.weight(1f)) { MsField(smtpPort.value, { smtpPort.value = it }, "Port", "465", keyboardType = KeyboardType.Number) }
                                Column(Modifier.weight(1f)) { MsLabel("Security"); SecPick(smtpSec.value) { smtpSec.value = it } }
                            }
                            MsField(username.value, { username.value = it }, "Username", "Usually your full email address")
                        }
                        // `busy` is checked first, so the label stays "Signing in…" on every tile
                        // while a submit is running.
                        MsButton(when {
                            busy.value -> "Signing in…"
                            sel.value == "custom" -> "Connect email →"
                            isImap -> "Connect $label →"
                            else -> "Sign in →"
                        }, enabled = !busy.value, onClick = {
                            err.value = null
                            busy.value = true
                            scope.launch {
                                // The email is trimmed, but the password is passed as typed.
                                // `busy` is reset only after `onDone` returns. The handler clears
                                // `err` but never sets it, so any message shown below comes from
                                // other writers of `err`.
                                onDone(email.value.trim(), pw.value)
                                busy.value = false
                            }
                        })
                        // The value is copied to a local so the null check smart-casts. An error
                        // takes the place of the "Secure sign-in" note rather than appearing
                        // beside it.
                        val error = err.value
                        if (error != null) {
                            Row(Modifier.fillMaxWidth().padding(top = 12.dp), horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Outlined.Warning, null, Modifier.size(15.dp), tint = Color(0xFFB42318))
                                Text(" $error", color = Color(0xFFB42318), fontSize = 12.5.sp, textAlign = TextAlign.Center)
                            }
                        } else {
                            MsSafe("Secure sign-in")
                        }
                        // This shortcut appears only under "flinbox", so the sign-in form also
                        // offers the create flow.
                        if (sel.value == "flinbox") MsLinkLine("New to Postwell? ", "Create an account") { create.value = true }
                    }
                }
            } else {
                // Suggested address: the first name for team members, a slug of the business otherwise.
                val handle = remember {
                    // `remember` has no keys, so the suggestion is computed once per entry into
                    // this branch. Team example: "Ana María Ruiz" becomes "ana". Business example:
                    // "Joe's Café & Bar" becomes "joe-s-caf-bar", because each run of
                    // non-ASCII-alphanumerics turns into one hyphen. Edge hyphens are then trimmed
                    // and the result is capped at 30 characters.
                    mutableStateOf(
                        if (forTeam) memberName.split(' ').first().lowercase().replace(Regex("[^a-z0-9]"), "")
                        else business.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-').take(30),
                    )
                }
                // This field is shown only for team members, and its value is not passed to
                // `onDone`.
                val yourName = remember { mutableStateOf(memberName) }
                // Going back clears `create` and `err`. The remembered `handle` and `yourName`
                // leave composition, so returning recomputes both from the parameters.
                Text("← Back", color = MsBtn, fontSize = 13.5.sp, fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(top = 14.dp).clickable {
                        create.value = false
                        err.value = null
                    })
                // Users who are neither admin nor team get an explanation instead of a form.
                MsTitle(
                    if (!admin && !forTeam) "Your business doesn't have Postwell email yet. Ask the owner to set it up, then come back here to create your address."
                    else if (forTeam) "Get your own address on your team."
                    else "Free business email for you and your team.",
                )
                // This guard matches the title above: without admin or team rights, no fields or
                // button are shown.
                if (admin || forTeam) {
                    if (forTeam) {
                        MsField(yourName.value, { yourName.value = it }, "Your name")
                    }
                    // Each edit is lowercased and filtered. Team handles keep only a–z and 0–9,
                    // while others also keep '-'. For example, "Ana-B!" becomes "anab" for a team
                    // member and "ana-b" otherwise.
                    MsField(handle.value, { value ->
                        handle.value = value.lowercase().filter { it in 'a'..'z' || it in '0'..'9' || (!forTeam && it == '-') }
                    }, "Choose your address", suffix = if (forTeam) "@${domain ?: "postwell.example"}" else "@postwell.example")
                    // `pw` is the same state the sign-in form uses, so a password typed there is
                    // already filled in here.
                    MsField(pw.value, { pw.value = it }, "Create a password", "At least 8 characters", Icons.Outlined.Lock, true)
                    err.value?.let { Text(it, color = Color(0xFFB42318), fontSize = 12.5.sp, modifier = Modifier.padding(top = 12.dp)) }
                    // The button stays disabled while a request is running or the handle is blank.
                    // Password length is not checked here.
                    MsButton(if (busy.value) "Creating…" else "Create my email →", enabled = !busy.value && handle.value.isNotBlank(), onClick = {
                        err.value = null
                        busy.value = true
                        scope.launch {
                            // The same `onDone` callback receives the bare handle here and a full
                            // email address in the sign-in flow. The first argument's meaning
                            // therefore depends on `create` at the time of the call.
                            onDone(handle.value.trim(), pw.value)
                            busy.value = false
                        }
                    })
                    MsSafe("Also works at mail.postwell.example and in the Postwell app")
                }
            }
        }
        }
    }
}

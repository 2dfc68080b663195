/*
 * Settings screens built with Compose. SettingsScreen stacks rounded Group blocks of Item rows.
 * Each row either navigates with c.go or changes stored settings through c.vm.update. Switching a
 * notification option on may first ask for the POST_NOTIFICATIONS permission, and the requested
 * change is held in local state until the permission result arrives. SenderIdScreen keeps a local
 * draft ID, checks it against the length, letter and reserved-word rules on every recomposition,
 * previews it in a sample message and submits it with c.vm.updateProfileNumber. Sign-out and
 * storage clearing go through a confirmation dialog chosen by a string state.
 */
package com.galderel.app.ui.screens

import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backup
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CellTower
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.HourglassTop
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.InsertPhoto
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.MarkEmailUnread
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Web
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.galderel.app.Ctx
import com.galderel.app.MainActivityLambda11
import com.galderel.app.data.Settings
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.Card
import com.galderel.app.ui.components.GhostButton
import com.galderel.app.ui.components.IconTile
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.components.SectionLabel
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.launch

// cached icon vector
@JvmField
var _howToReg: ImageVector? = null

// ─── settings ────────────────────────────────────────────────────────────────
@Composable
fun Group(content: @Composable ColumnScope.() -> Unit) {
  // The clip comes before the border and uses the same 18dp shape, so the outline follows the
  // clipped corners and child rows cannot draw past them.
  Column(
    Modifier
      .fillMaxWidth()
      .clip(RoundedCornerShape(18.dp))
      .border(1.dp, F.line, RoundedCornerShape(18.dp)),
  ) { content() }
}

/**
 * A trailing lambda passed to Item binds to end, the last parameter, and not to onClick. That is
 * why the Dark mode and Sound rows put their Switch in braces, while tappable rows name onClick
 * explicitly.
 */
@Composable fun Item(
  ic: ImageVector, title: String, sub: String?, value: String? = null,
  bg: Color = F.navy, tint: Color = F.tint, titleColor: Color = F.ink,
  onClick: (() -> Unit)? = null, end: (@Composable () -> Unit)? = null,
) {
  Row(
    Modifier
      .fillMaxWidth()
      .heightIn(min = 58.dp)
      .let { if (onClick != null) it.clickable(onClick = onClick) else it }
      .padding(horizontal = 14.dp, vertical = 10.dp),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.spacedBy(12.dp),
  ) {
    IconTile(ic, tint, bg, size = 36.dp)
    // weight(1f) gives the title column all leftover width, which pushes the value text and the
    // end slot to the right edge.
    Column(Modifier.weight(1f)) {
      Text(title, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = titleColor)
      if (sub != null) Text(sub, fontSize = 12.sp, color = F.muted)
    }
    if (value != null) Text(value, fontSize = 13.sp, color = F.muted)
    end?.invoke()
  }
}

@Composable
fun SenderIdScreen(c: Ctx) {
  val st = c.state
  val settings = st.settings
  val saved = settings.senderId
  // remember captures the saved ID only on first composition. While this screen stays composed,
  // later changes to settings.senderId do not overwrite what the user is typing.
  val sidState = remember { mutableStateOf(saved) }
  var sid by sidState
  val errState = remember { mutableStateOf<String?>(null) }
  var err by errState
  // Letters and digits only, eleven at most; an edit clears the error (LoginLambda5 kind 13).
  @Suppress("UNCHECKED_CAST") val sidInput = LoginLambda5(13, sidState.let { it as MutableState<Any?> }, errState.let { it as MutableState<Any?> })
  var busy by remember { mutableStateOf(false) }
  val scope = rememberCoroutineScope()

  // The bounds are inclusive. The input filter already caps the ID at 11 characters, so in
  // practice this check fails only on IDs shorter than 3, including an empty one.
  val lengthOk = sid.length in 3..11
  val hasLetter = sid.any { it.isLetter() }
  // An empty ID counts as not passing this rule, so the checklist starts with it unmet. The
  // uppercase comparison makes the reserved-word check case-insensitive.
  val notReserved = sid.isNotEmpty() && sid.uppercase() !in setOf("INFO", "SMS", "NOTICE", "ALERT", "BANK")
  val valid = lengthOk && hasLetter && notReserved
  // A status appears only while the draft equals the saved ID. For example, with a saved ID of
  // ACME that is pending, typing ACMEX sets status to an empty string, which hides the status card
  // and re-enables submitting.
  val status = if (settings.senderId.isNotBlank() && settings.senderId == sid) settings.senderIdStatus else ""
  val bizName = st.profile.name.ifBlank { "your business" }

  Column(
    Modifier
      .fillMaxSize()
      .verticalScroll(rememberScrollState())
      .padding(20.dp),
    verticalArrangement = Arrangement.spacedBy(16.dp),
  ) {
    BackHeader("Sender ID", c::back) {
      if (settings.senderId.isNotBlank()) Text(settings.senderId, fontSize = 12.sp, fontWeight = FontWeight.Bold, color = F.muted)
    }

    // hero
    Column(
      Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(24.dp))
        .background(Brush.linearGradient(listOf(F.navy, F.c(0xFF071A5C, 0xFF0B141A))))
        .padding(20.dp),
      verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
      Text("Your name on every SMS", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = Color.White)
      Text("Customers see your brand instead of a random number, so they trust and open your messages.",
        fontSize = 13.sp, color = Color(0xFFC9D5FF), lineHeight = 19.sp)
    }

    val plan = settings.plan
    // This upsell card appears when the plan lacks the sender ID feature. The same plan.senderId
    // flag also keeps the submit button disabled.
    if (!plan.senderId) Card(Modifier.fillMaxWidth(), background = F.orangeTint, borderColor = F.orangeTint, radius = 16.dp) {
      Row(
        Modifier.padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
      ) {
        Column(Modifier.weight(1f)) {
          Text("Sender ID is a paid feature.", fontSize = 13.sp, fontWeight = FontWeight.Bold)
          Text("Free messages send as SENDER. From Starter, your business name appears to customers.", fontSize = 12.sp, color = F.muted)
        }
        GhostButton("View plans", { c.go(Sc.Plan) })
      }
    }

    if (status.isNotBlank()) SenderStatusCard(sid, status)

    OutlinedTextField(
      value = sid,
      onValueChange = { sidInput(it.uppercase()) },
      label = { Text("Sender ID") },
      placeholder = { Text("YOURNAME", color = F.muted) },
      suffix = { Text("${sid.length}/11", fontSize = 12.sp, color = F.muted) },
      supportingText = { Text("3 to 11 characters, with at least one letter") },
      singleLine = true,
      textStyle = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold, letterSpacing = 1.sp),
      shape = RoundedCornerShape(16.dp),
      modifier = Modifier.fillMaxWidth(),
      colors = OutlinedTextFieldDefaults.colors(
        focusedBorderColor = if (!valid && sid.isNotEmpty()) F.red else F.navy,
        unfocusedBorderColor = F.lineStrong,
      ),
    )
    // compact rule checklist
    Card(Modifier.fillMaxWidth(), background = F.white, radius = 18.dp) {
      Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        // These three rows show the same booleans that make up valid, so the checklist always
        // matches the state of the submit button.
        Rule(lengthOk, "Between 3 and 11 characters")
        Rule(hasLetter, "Includes at least one letter")
        Rule(notReserved, "Not already taken or reserved")
      }
    }
    SectionLabel("How customers see it")
    // message preview
    Column(
      Modifier.fillMaxWidth().clip(RoundedCornerShape(24.dp)).background(F.surface2).padding(16.dp),
      verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
      Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        Box(
          Modifier.size(38.dp).clip(CircleShape).background(F.navy),
          contentAlignment = Alignment.Center,
        ) { Text(sid.take(1).uppercase().ifBlank { "?" }, color = Color.White, fontWeight = FontWeight.Bold) }
        Column { Text(sid.ifBlank { "YOURNAME" }, color = F.ink, fontWeight = FontWeight.Bold); Text("Text message · now", color = F.muted, fontSize = 11.sp) }
      }
      Text(
        "Hi Kofi, thanks for calling $bizName. We'll call you back soon.",
        modifier = Modifier
          .clip(RoundedCornerShape(topStart = 4.dp, topEnd = 18.dp, bottomEnd = 18.dp, bottomStart = 18.dp))
          .background(F.white)
          .padding(horizontal = 14.dp, vertical = 11.dp),
        color = F.ink,
        fontSize = 14.sp,
        lineHeight = 20.sp,
      )
    }
    // err is a delegated local property, and Kotlin cannot smart-cast those. That is why the
    // non-null assertion is needed even after the null check.
    if (err != null) Text(err!!, color = F.red, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    PrimaryButton(
      label = when {
        busy -> "Submitting…"
        status == "pending" -> "Waiting for approval"
        status == "approved" -> "Approved and live"
        else -> "Submit for approval"
      },
      enabled = valid && !busy && status != "pending" && status != "approved" && plan.senderId,
    ) {
      // busy is set before the coroutine starts, so the button is disabled at once and a double
      // tap cannot send two requests. The finally block clears busy whether the request succeeds,
      // fails or throws.
      busy = true; err = null
      scope.launch {
        try {
          val out = c.vm.updateProfileNumber("settings", mapOf("senderId" to sid))
          // Any status other than 200 counts as failure. The server's error text is used when
          // there is one, and the generic message otherwise.
          if (out.status() != 200) {
            err = out.res.error ?: "Could not submit right now. Try again."
            c.toast("Sender ID not submitted")
          } else {
            c.toast("Sender ID submitted for approval")
          }
        } catch (e: Exception) { err = e.message ?: "Could not submit right now. Try again."; c.toast("Sender ID not submitted") } finally { busy = false }
      }
    }
    Spacer(Modifier.size(8.dp))
  }
}

/**
 * Only "approved" and "pending" get their own tone, icon and text. Every other status, including
 * "rejected", gets the navy tone, the photo icon and the not-accepted message, but the red card
 * colors apply only when the status is exactly "rejected".
 */
@Composable fun SenderStatusCard(sid: String, status: String) {
  val rejected = status == "rejected"
  val tone = when (status) {
    "approved" -> F.green; "pending" -> F.orangeText; else -> F.navy
  }
  Card(
    Modifier.fillMaxWidth(),
    background = if (rejected) F.redTint else F.white,
    borderColor = if (rejected) F.redTint else F.line,
    radius = 18.dp,
  ) {
    Row(
      Modifier.padding(16.dp),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
      IconTile(
        vector = when (status) {
          "approved" -> Icons.Filled.Check
          "pending" -> Icons.Filled.HourglassTop
          else -> Icons.Filled.InsertPhoto
        },
        tint = tone,
        bg = tone.copy(alpha = 0.15f),
        size = 42.dp,
      )
      Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
        // replaceFirstChar capitalizes only the first letter, so ACME with status pending reads
        // "ACME is Pending".
        Text("$sid is ${status.replaceFirstChar { it.uppercase() }}", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = F.ink)
        Text(
          when (status) {
            "approved" -> "Your brand name is active on outgoing messages."
            "pending" -> "We review it before it appears on customer phones."
            else -> "This ID was not accepted. Use a clear business name."
          },
          fontSize = 12.sp,
          color = if (rejected) F.red else F.muted,
          lineHeight = 17.sp,
        )
      }
    }
  }
}

/**
 * Shows one checklist line: a green check with dark text when ok is true, and a grey cross with
 * muted text when it is false.
 */
@Composable fun Rule(ok: Boolean, s: String) {
  Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
    Box(
      Modifier.size(22.dp).clip(CircleShape).background(if (ok) F.greenTint else F.surface2),
      contentAlignment = Alignment.Center,
    ) {
      // The icon has no content description because the text next to it already states the rule.
      Icon(if (ok) Icons.Filled.Check else Icons.Filled.Close, null,
        tint = if (ok) F.green else F.muted, modifier = Modifier.size(14.dp))
    }
    Text(s, fontSize = 14.sp, color = if (ok) F.ink else F.muted)
  }
}

/**
 * The phone's sending setup at a glance: the account number and plan, the SIM replies go from and
 * the Sender ID. showHeader adds its own title; dark draws it for a dark background.
 */
@Composable
fun NetworkHubScreen(c: Ctx, dark: Boolean, showHeader: Boolean) {
  val s = c.state.settings
  val ink = if (dark) Color.White else F.ink
  if (showHeader) Text("Numbers & sending", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = ink)
  Text(s.phone.ifBlank { "Your number" }, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = ink)
  Text("${s.plan.label} plan · " + (if (s.bothSims) "Both SIMs" else "SIM ${s.simSlot + 1}") +
    (if (s.senderId.isNotBlank()) " · ${s.senderId}" else ""), fontSize = 12.sp, color = F.muted)
}

/** The colour scheme, light or dark: a swatch of each, the one in use outlined. */
@Composable
fun ColorSchemePicker(c: Ctx) {
  val dark = c.state.settings.darkMode
  Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
    listOf(false to "Light", true to "Dark").forEach { (mode, label) ->
      Box(
        Modifier.weight(1f).height(44.dp).clip(RoundedCornerShape(12.dp)).background(if (mode) Color(0xFF111B21) else Color.White)
          .border(if (mode == dark) 2.dp else 1.dp, if (mode == dark) F.navy else F.line, RoundedCornerShape(12.dp))
          .clickable { c.vm.update { it.copy(settings = it.settings.copy(darkMode = mode)) } },
        contentAlignment = Alignment.Center,
      ) { Text(label, color = if (mode) Color.White else Color(0xFF111B21), fontWeight = FontWeight.SemiBold) }
    }
  }
}

@Composable
fun SettingsScreen(c: Ctx) {
  val st = c.state
  val context = LocalContext.current
  // askPermission only increments permissionTick and is handed to rememberPermissionAsker.
  var permissionTick by remember { mutableIntStateOf(0) }
  val askPermission = { permissionTick += 1 }
  rememberPermissionAsker(askPermission)
  // s chooses the dialog drawn at the end of the screen: null shows none, and "logout" and
  // "delete" each open their own confirmation.
  var s by remember { mutableStateOf<String?>(null) }
  var team by remember { mutableStateOf(false) }
  val settings = st.settings
  // While team is true, the blocked-contacts editor is shown. Saving writes the new list into
  // settings through c.vm.update and closes the editor; dismissing closes it without any change.
  if (team) {
    ReplyContacts("Blocked contacts", settings.blocked, close = { team = false }, done = { blocked ->
      c.vm.update { it.copy(settings = it.settings.copy(blocked = blocked)) }
      team = false
    })
  }
  Column(
    Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
    verticalArrangement = Arrangement.spacedBy(18.dp),
  ) {
    BackHeader("Settings", c::back)

    Card(Modifier.fillMaxWidth(), radius = 20.dp) {
      Row(
        Modifier.padding(18.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp),
      ) {
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
          // The network hub content is embedded inside the card with its own header turned off, so
          // the card supplies the framing.
          NetworkHubScreen(c, dark = false, showHeader = false)
        }
      }
    }

    SetupBanner(c, Modifier)

    SectionLabel("Numbers & sending")
    Group {
      Item(Icons.Filled.CellTower, "Plan & wallet", "Manage recharge, sender ID and pricing", "Open", onClick = {
        c.go(Sc.Plan)
      })
      Item(Icons.Filled.Badge, "Sender ID", "Your business name on every SMS", settings.senderId.ifBlank { "Set up" }, onClick = { c.go("sender_id") })
    }

    SectionLabel("Auto-reply")
    Group {
      Item(
        Icons.Filled.ChatBubble, "Auto-reply", "Reply and forward to a phone or email",
        if (settings.autoReplyOn) "On" else "Off",
        onClick = { c.go(Sc.AutoReply) },
      )
      Item(
        Icons.Filled.Block,
        "Blocked numbers",
        "${settings.blocked.size} blocked numbers",
        onClick = { team = true },
      )
    }

    SectionLabel("Appearance")
    Group {
      // The remember is keyed on settings.darkMode, so the local switch state resets whenever the
      // stored setting changes. Between those changes, dark is updated at once so the switch
      // responds before the saved settings come back.
      var dark by remember(settings.darkMode) { mutableStateOf(settings.darkMode) }
      Item(Icons.Filled.DarkMode, "Dark mode", "Easier on the eyes", titleColor = F.ink, tint = Color(0xFF7C3AED)) {
        Switch(
          checked = dark,
          onCheckedChange = { nextDark ->
            dark = nextDark
            c.vm.update { it.copy(settings = it.settings.copy(darkMode = nextDark)) }
          },
        )
      }
      ColorSchemePicker(c)
    }

    SectionLabel("Notifications")
    // pending holds the settings change that is waiting on the permission result. It is null when
    // nothing is waiting.
    var pending by remember { mutableStateOf<((Settings) -> Settings)?>(null) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
      val apply = pending
      // pending is cleared before the change is applied, so a later permission result cannot apply
      // the same change again.
      pending = null
      // If permission is denied, the change is dropped and the stored setting stays as it was.
      if (granted && apply != null) c.vm.update { it.copy(settings = apply(it.settings)) }
    }

    // asks for POST_NOTIFICATIONS first when an alert is being switched on without that permission
    fun turnOn(on: Boolean, apply: (Settings) -> Settings) {
      if (on && Build.VERSION.SDK_INT >= 33 &&
        ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED
      ) {
        pending = apply
        launcher.launch("android.permission.POST_NOTIFICATIONS")
      } else {
        c.vm.update { it.copy(settings = apply(it.settings)) }
      }
    }

    Group {
      // next is computed from the settings value read at composition, and both the request and the
      // stored change use that same value.
      Item(
        Icons.Filled.Notifications,
        "Push notifications",
        "Tap to allow alerts on this phone",
        if (settings.notifyReplies) "On" else "Off",
        onClick = {
          val next = !settings.notifyReplies
          turnOn(next) { it.copy(notifyReplies = next) }
        },
      )
      val notifyEmail = settings.notifyEmail
      // This row has no onClick, so it only displays whether email alerts are on.
      Item(
        Icons.Filled.MarkEmailUnread,
        "Email alerts",
        if (notifyEmail) "On" else "Not set",
      )
      Item(Icons.Filled.NotificationsActive, "Sound", "Play a sound on new SMS", titleColor = F.ink, tint = Color(0xFF0D9488)) {
        // The Sound switch shows the stored value directly, with no local copy. If the permission
        // is denied, it stays off.
        Switch(checked = settings.notifySound, onCheckedChange = { on -> turnOn(on) { it.copy(notifySound = on) } })
      }
    }
    Group {
      Item(Icons.Filled.Speed, "App check", "Carrier access and connection status", "Open", onClick = { c.go(Sc.Status) })
    }

    SectionLabel("Account")
    Group {
      Item(Icons.Filled.Person, "Profile", "Name, business and format preferences", c.state.profile.name.ifBlank { "Set up" }, onClick = { c.go(Sc.Profile) })
      Item(Icons.Filled.CreditCard, "Billing and invoices", "Plans, receipts, billing history, auto top-up", "Open", onClick = { c.go(Sc.Billing) })
      Item(Icons.Filled.Web, "Website migration remote", "Create the secure code for your browser session", "Open", onClick = { c.go(Sc.Bridge) })
      Item(Icons.Filled.Shield, "Privacy and security", "SSO, password and device sessions", "Manage", onClick = { c.vm.update(MainActivityLambda11(1, settings.authToken, settings.authToken)) })
      Item(Icons.Filled.Backup, "Workspace packet", "Export or create a backup before changing workspaces", "Open", onClick = { c.go(Sc.Exports) })
      Item(Icons.Filled.PersonAdd, "Team", "Invite numbers and team members", "Manage", onClick = { c.go(Sc.Team) })
      Item(Icons.Filled.School, "Guided tour", "Replay onboarding walkthrough", titleColor = F.ink, tint = F.green, onClick = { c.tour() })
      Item(Icons.Filled.Info, "About Galderel", "Version, terms & privacy", "v5.129")
    }
    Group {
      // These rows only set s. The actual sign-out or clearing happens only when the user confirms
      // in the dialog below.
      Item(Icons.Filled.Logout, "Sign out", null, onClick = { s = "logout" })
      Item(Icons.Filled.DeleteForever, "Close workspace storage", null, titleColor = F.red, onClick = { s = "delete" })
    }

    Column(Modifier.fillMaxWidth().padding(top = 4.dp, bottom = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
      Text("Galderel Biz", fontSize = 15.sp, fontWeight = FontWeight.ExtraBold, color = F.navy)
      Text("v5.129", fontSize = 12.sp, color = F.muted)
      Text("© 2026 Example Labs", fontSize = 11.sp, color = F.muted)
    }
  }

  // The dialogs are placed after the scrolling column so they appear above the settings content.
  // Dismissing a dialog or pressing Cancel sets s back to null.
  when (s) {
    "logout" -> AlertDialog(
      onDismissRequest = { s = null },
      title = { Text("Sign out of this number?") },
      text = { Text("You'll need your passkey or Gmail code to get back in.") },
      confirmButton = { TextButton({ s = null; c.logout() }) { Text("Sign out") } },
      dismissButton = { TextButton({ s = null }) { Text("Cancel") } },
      containerColor = F.white,
    )
    "delete" -> {
      // typed is remembered inside the "delete" branch. It is discarded when the dialog leaves
      // composition, so reopening the dialog always starts with an empty field.
      var typed by remember { mutableStateOf("") }
      AlertDialog(
        onDismissRequest = { s = null },
        title = { Text("Close workspace storage?") },
        text = {
          Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("Export or create a backup first. This zeros workspace storage; it cannot be undone.", fontSize = 13.sp)
            OutlinedTextField(
              value = typed, onValueChange = { typed = it.uppercase().take(6) }, singleLine = true,
              label = { Text("Type CLOSE to confirm") }, shape = RoundedCornerShape(12.dp),
              modifier = Modifier.fillMaxWidth(),
            )
          }
        },
        confirmButton = {
          // The cleared storage is signed out, so the app leaves for the welcome screen.
          TextButton(enabled = typed == "CLOSE", onClick = { s = null; c.vm.clearData(); c.logout() }) { Text("Close & clear", color = F.red) }
        },
        dismissButton = { CloseButton { s = null } },
        containerColor = F.white,
      )
    }
  }
}

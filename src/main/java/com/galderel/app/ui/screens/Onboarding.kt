/*
 * Drives a permission checklist: permissionItems fixes which setup steps exist and their order,
 * isGranted says whether each step passes, and rememberPermissionAsker turns a tap on a step into
 * a runtime permission popup, a role request or a settings screen. Granted state is never stored
 * in Compose; PermissionsScreen and SetupBanner query the system again on every recomposition.
 * Recomposition is forced by two counters: one bumped when a request or settings screen returns,
 * and one from rememberResumeTick bumped on every ON_RESUME, so changes made outside the app
 * appear when it comes back. StepRing and PermissionRow only draw the counts and flags they are
 * given.
 */
package com.galderel.app.ui.screens

import android.Manifest
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import androidx.compose.ui.graphics.vector.ImageVector
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.outlined.BatteryChargingFull
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Contacts
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Phone
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material.icons.outlined.Sms
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.galderel.app.Ctx
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.theme.F

/**
 * Matches by lowercase substring, so any manufacturer string containing either word counts; it is
 * computed once, when this file's top-level values are first initialized, and isGranted, the asker
 * and permissionItems all read the same result.
 */
val isHuawei = Build.MANUFACTURER.lowercase().let { "huawei" in it || "honor" in it }

/** One setup step: its id (isGranted and the asker branch on it), title, reason and icon. */
data class Perm(val id: String, val title: String, val why: String, val icon: ImageVector)

/** Everything we need from the user. Order = the order shown. */
val permissionItems: List<Perm> = buildList {
    // Each id must match a branch in isGranted and in the asker's when, because an unknown id is
    // never granted and tapping it only calls onDone.
    add(Perm("phone", "Phone & calls", "Detect missed and busy calls", Icons.Outlined.Phone))
    // Call screening is requested through RoleManager, which exists only from API 29, so below
    // that the list is one step shorter and every count shrinks with it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        add(Perm("screen", "Call screening", "Reply the moment a call comes in", Icons.Outlined.Shield))
    add(Perm("sms", "SMS", "Send replies and read incoming texts", Icons.Outlined.Sms))
    add(Perm("contacts", "Contacts", "Add names and numbers to your Galderel workspace contacts", Icons.Outlined.Contacts))
    // POST_NOTIFICATIONS is a runtime permission only from API 33, so the step is left out on
    // older devices.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        add(Perm("notif", "Notifications", "Tell you when Galderel replies", Icons.Outlined.Notifications))
    add(Perm("battery", "Run in background", "Stop Android from closing Galderel", Icons.Outlined.BatteryChargingFull))
    // Huawei (EMUI/Harmony): App launch must be set MANUALLY to "Manage manually" with all 3 switches on.
    if (isHuawei) add(Perm("autostart", "Huawei App launch", "Set Galderel to Manage manually and turn on all 3 switches", Icons.Outlined.BatteryChargingFull))
}

/** Single shared source of truth — the banner and this screen both read these. */
fun isGranted(ctx: Context, id: String): Boolean = when (id) {
    "phone" -> ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
               ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
    "screen" -> Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ctx.getSystemService(RoleManager::class.java)
        .isRoleHeld(RoleManager.ROLE_CALL_SCREENING)
    "sms" -> ContextCompat.checkSelfPermission(ctx, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED &&
             ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
    "contacts" -> ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
    "notif" -> Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
               ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
    "battery" -> ctx.getSystemService(PowerManager::class.java).isIgnoringBatteryOptimizations(ctx.packageName)
    // Counted as done once they've opened the autostart screen (we take their word for the switches).
    "autostart" -> !isHuawei || ctx.getSharedPreferences("setup", Context.MODE_PRIVATE).getBoolean("autostart_opened", false)
    else -> false
}

/**
 * Returns "ask" for one permission: a REAL runtime dialog where Android allows it,
 * otherwise its dedicated settings screen. Always refreshes afterwards.
 */
@Composable
fun rememberPermissionAsker(onDone: () -> Unit): (Perm) -> Unit {
    val context = LocalContext.current
    // The permission callback gets only a result map, which is ignored, so the step being asked
    // for is remembered here and re-checked with isGranted once the popup closes.
    var pending by remember { mutableStateOf<String?>(null) }
    // Set when a runtime popup didn't grant the permission on Huawei: shows where to switch it on by hand.
    var huaweiFix by remember { mutableStateOf<String?>(null) }

    // Ignoring the result map means both this path and the settings-screen path judge success the
    // same way, through isGranted.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { _ ->
        pending?.let { id ->
            if (isHuawei && !isGranted(context, id))
                // The dialog title falls back to the raw id when no item carries that id.
                huaweiFix = permissionItems.firstOrNull { it.id == id }?.title ?: id
        }
        // Cleared before onDone so a later callback can't report on a step that was already
        // handled.
        pending = null
        // onDone is how the caller learns it must recompose and re-read every step.
        onDone()
    }

    // Copied into a local because a delegated var can't be smart-cast to non-null inside the
    // dialog lambdas.
    val fix = huaweiFix
    if (fix != null) {
        // Outside taps and both buttons clear huaweiFix, which removes the dialog on the next
        // recomposition; the new-task flag lets startActivity work even when the context isn't an
        // Activity.
        AlertDialog(
            onDismissRequest = { huaweiFix = null },
            confirmButton = {
                TextButton(onClick = {
                    huaweiFix = null
                    context.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }) { Text("Open Settings") }
            },
            dismissButton = {
                TextButton(onClick = { huaweiFix = null }) { Text("Not now") }
            },
            title = { Text(fix) },
            text = { Text("Turn on $fix for Galderel in Settings.") },
            containerColor = F.white,
        )
    }

    // Screens that aren't a runtime permission popup (call screening role, settings pages)
    val roleLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onDone() }

    // Rebuilt only if a launcher or the context changes; the state writes inside go through the
    // remembered delegates, so the lambda the caller holds always updates the same pending value.
    return remember(launcher, roleLauncher, context) { { p: Perm ->
      pending = p.id
      // Every branch either launches something whose callback calls onDone or calls onDone itself,
      // so each tap ends with a refresh; phone and sms ask for two permissions and isGranted needs
      // both, so granting one of them leaves the step open.
      when (p.id) {
        "phone" -> launcher.launch(arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG))
        "sms" -> launcher.launch(arrayOf(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS))
        "contacts" -> launcher.launch(arrayOf(Manifest.permission.READ_CONTACTS))
        "notif" ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) launcher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
            else onDone()
        "screen" ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Reached only on API 29 and up, where RoleManager is available.
                val rm = context.getSystemService(RoleManager::class.java)
                // The role request's result code is not read; roleLauncher just calls onDone and
                // isGranted then checks isRoleHeld.
                roleLauncher.launch(rm.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING))
            } else onDone()
        "battery" -> roleLauncher.launch(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
        "autostart" -> {
            // Written before the settings page opens, so the step counts as done as soon as it is
            // tapped, whatever the user changes there; apply updates the in-memory preferences at
            // once, so the isGranted check after onDone already sees true.
            context.getSharedPreferences("setup", Context.MODE_PRIVATE).edit().putBoolean("autostart_opened", true).apply()
            roleLauncher.launch(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            )
        }
        else -> onDone()
      }
    } }
}

/** Ticks every time the app comes back to the foreground, so permissions get re-checked. */
@Composable
fun rememberResumeTick(): Int {
    // Only changes of this counter matter, never its value.
    var tick by remember { mutableIntStateOf(0) }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        // An observer added to a lifecycle that is already resumed is brought up to date with the
        // catch-up events, so the first increment can happen straight away.
        val obs = LifecycleEventObserver { _, ev -> if (ev == Lifecycle.Event.ON_RESUME) tick++ }
        lifecycleOwner.lifecycle.addObserver(obs)
        // Removed on dispose or when the owner changes, so an old lifecycle never keeps bumping
        // this counter.
        onDispose { lifecycleOwner.lifecycle.removeObserver(obs) }
    }
    // The state is read in a composable that returns a value, so the read belongs to the caller's
    // recompose scope, and the caller recomposes on every resume even if it drops the result.
    return tick
}

// ── Compact onboarding permission screen ──
// "Continue" just closes, even if they skip things.
@Composable
fun PermissionsScreen(ctx: Ctx) {
    val context = LocalContext.current
    var tick by remember { mutableIntStateOf(0) }
    val ask = rememberPermissionAsker(onDone = { tick++ })
    // The returned value is dropped; the state read inside still makes this screen recompose on
    // each resume.
    rememberResumeTick()
    // This bare read subscribes the screen to tick, so each onDone triggers recomposition and the
    // isGranted checks below run again.
    @Suppress("UNUSED_EXPRESSION") tick
    // Queried fresh on every recomposition rather than cached, so each row reflects the system at
    // that moment.
    val items = permissionItems.map { it to isGranted(context, it.id) }
    // With 5 items and 3 granted, done is 3 and allGranted is false; it turns true only when every
    // listed step passes.
    val done = items.count { it.second }
    val allGranted = done == items.size
    // Remembered per ctx so the close icon and the footer button share one lambda across
    // recompositions.
    val exitFn = remember(ctx) { { ctx.exit() } }

    Column(
        Modifier.fillMaxSize().background(F.white),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
    ) {
        // Weight 1 gives this scrolling area only the height left after the footer is measured,
        // which is what keeps the footer in view.
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(7.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Close anytime — top right, off to the side so it never blocks the content.
            Row(Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                Box(Modifier.size(40.dp).clip(CircleShape).background(F.surface).clickable { exitFn() }, contentAlignment = Alignment.Center) {
                    Icon(Icons.Outlined.Close, "Close", Modifier.size(20.dp), F.ink)
                }
            }
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                // The ring and the footer label use the same done and total, so they never
                // disagree.
                StepRing(done, items.size)
                Spacer(Modifier.height(10.dp))
                Text("Never miss a customer", fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, textAlign = androidx.compose.ui.text.style.TextAlign.Center)
                Text(
                    "Allow these so Galderel can reply to calls and texts for you, even when the app is closed.",
                    color = F.muted, fontSize = 13.sp, textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                    modifier = Modifier.padding(start = 8.dp, end = 8.dp, top = 6.dp),
                )
            }

            Spacer(Modifier.height(8.dp))
            // Numbering starts at 1, so for an ungranted row PermissionRow always shows the step
            // number here, never the icon fallback.
            items.forEachIndexed { i, (p, g) ->
                PermissionRow(p, g, i + 1, onAllow = { ask(p) })
            }

            Text(
                "Galderel only uses these to spot calls and send the replies you set up.",
                color = F.muted, fontSize = 12.sp, textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            )
        }
        // Pinned footer — the button is ALWAYS reachable, never scrolled away.
        Column(
            Modifier.fillMaxWidth().background(F.white).padding(horizontal = 20.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // With 3 of 5 granted the label reads "Continue · 3 of 5 done"; both labels call the
            // same exit.
            PrimaryButton(
                if (allGranted) "Continue" else "Continue · $done of ${items.size} done",
                onClick = { exitFn() },
            )
            if (!allGranted) {
                Text("You can finish these later in Settings", color = F.muted, fontSize = 12.sp, modifier = Modifier.padding(top = 8.dp))
            }
        }
    }
}

/** Soft banner — shows only until ALL permissions are granted. */
@Composable
fun SetupBanner(ctx: Ctx, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Subscribes the banner to resume ticks so the count updates after the user returns from
    // settings; the annotation only silences the unused-result warning.
    @Suppress("UNUSED_EXPRESSION") rememberResumeTick()
    // Uses the same isGranted checks as PermissionsScreen, so both show the same count.
    val done = permissionItems.count { isGranted(context, it.id) }
    // Returns before emitting any layout, so once every step passes the banner takes no space at
    // all.
    if (done == permissionItems.size) return

    val exitFn = remember(ctx) { { ctx.go("permissions") } }
    Row(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(F.orangeTint)
            .border(1.dp, F.Orange.copy(alpha = 0.35f), RoundedCornerShape(20.dp))
            .clickable(onClick = exitFn)
            .padding(14.dp, 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Box(Modifier.size(42.dp).clip(CircleShape).background(F.Orange), contentAlignment = Alignment.Center) {
            Icon(Icons.Outlined.Notifications, null, Modifier.size(22.dp), Color.White)
        }
        Column(Modifier.weight(1f)) {
            Text("Finish setup", fontWeight = FontWeight.Bold, fontSize = 16.sp)
            // For example "4 of 6 done" when six steps are listed and four pass.
            Text("$done of ${permissionItems.size} done", color = F.orangeDark, fontSize = 13.sp)
        }
        Text("Continue", color = F.orangeText, fontWeight = FontWeight.Bold)
    }
}

/**
 * The row and its Allow pill both call onAllow; once granted, the row's clickable is disabled and
 * the pill is not drawn, so a finished step can't be requested again from here.
 */
@Composable
fun PermissionRow(p: Perm, granted: Boolean, index: Int, onAllow: () -> Unit) {
    val shape = RoundedCornerShape(14.dp)
    Row(
        Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(if (granted) F.surface else F.white)
            .border(1.dp, if (granted) F.line else F.lineStrong, shape)
            .clickable(enabled = !granted, onClick = onAllow)
            .padding(horizontal = 12.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Tick box (orange when granted)
        Box(
            Modifier.size(28.dp).clip(CircleShape)
                .background(if (granted) F.Orange else F.orangeTint),
            contentAlignment = Alignment.Center,
        ) {
            // Badge order: a check when granted, else the step number when index is positive, else
            // the item's own icon for callers passing 0 or less.
            if (granted) Icon(Icons.Filled.Check, "Done", Modifier.size(15.dp), Color.White)
            else if (index > 0) Text("$index", color = F.orangeText, fontWeight = FontWeight.Bold, fontSize = 13.sp)
            else Icon(p.icon, null, Modifier.size(15.dp), F.orangeText)
        }
        Column(Modifier.weight(1f)) {
            Text(p.title, fontWeight = FontWeight.SemiBold, fontSize = 14.sp, color = if (granted) F.muted else F.ink)
            // A granted row swaps its reason text for "Done".
            Text(if (granted) "Done" else p.why, color = F.muted, fontSize = 11.5.sp, lineHeight = 15.sp)
        }
        if (!granted) {
            Text(
                "Allow",
                color = Color.White, fontWeight = FontWeight.Bold, fontSize = 12.sp,
                modifier = Modifier.clip(RoundedCornerShape(50)).background(F.Orange)
                    .clickable(onClick = onAllow).padding(horizontal = 14.dp, vertical = 7.dp),
            )
        }
    }
}

/** Animated progress ring — "2/5", filled part grows as they set things up. */
@Composable
fun StepRing(done: Int, total: Int, inverted: Boolean = false) {
    // A total of zero counts as complete, so an empty list draws a full ring instead of dividing
    // by zero; 2 of 5 gives a target of 0.4.
    val target = if (total == 0) 1f else done.toFloat() / total
    // Animates from the previous target, so granting one step sweeps the arc from the old fraction
    // to the new one.
    val progress by animateFloatAsState(targetValue = target, label = "ring")
    Box(Modifier.size(64.dp), contentAlignment = Alignment.Center) {
        Canvas(Modifier.fillMaxSize()) {
            val track = if (inverted) Color.White.copy(alpha = 0.35f) else F.line
            val fill = if (inverted) Color.White else F.Orange
            // The stroke is centred on the arc path, so the oval is inset by half the stroke and
            // shrunk by a whole stroke; in the 64dp box with a 4dp stroke the path spans 60dp
            // starting 2dp in, and the stroke stays inside the canvas.
            val stroke = 4.dp.toPx()
            val inset = stroke / 2
            // The new val shadows the DrawScope size, but its initializer still reads the canvas
            // size because the new name isn't in scope until after the declaration.
            val size = Size(size.width - stroke, size.height - stroke)
            drawArc(track, 0f, 360f, false, topLeft = Offset(inset, inset), size = size, style = Stroke(stroke, cap = StrokeCap.Round))
            // -90 degrees is twelve o'clock, since angles run clockwise from three o'clock;
            // progress 0.4 sweeps 144 degrees.
            drawArc(fill, -90f, 360f * progress, false, topLeft = Offset(inset, inset), size = size, style = Stroke(stroke, cap = StrokeCap.Round))
        }
        // Shows the raw counts rather than the animated value, so the number changes at once while
        // the arc catches up.
        Text("$done/$total", fontWeight = FontWeight.ExtraBold, fontSize = 16.sp)
    }
}

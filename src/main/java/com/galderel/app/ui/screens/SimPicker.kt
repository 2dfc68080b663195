/*
 * Shows the screen where the user tells the app which SIM carries their business number and, on
 * phones with two or more SIMs, whether both numbers should answer. SimScreen reads the saved
 * settings and the current SIM list, keeps the user's picks in local Compose state, and writes
 * them back through ctx.vm.update only when the bottom button is tapped. ChoiceRow draws each
 * selectable option, and simColor gives each SIM its accent colour. A permission request bumps a
 * counter that re-runs the SIM query, so the list can fill in once access is granted.
 */
package com.galderel.app.ui.screens

import android.Manifest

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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp

import com.galderel.app.Ctx
import com.galderel.app.data.SimInfo
import com.galderel.app.data.Sims
import com.galderel.app.service.AutoReplyEngine
import com.galderel.app.service.CallLogWatcher
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.Card
import com.galderel.app.ui.theme.Ink
import com.galderel.app.ui.theme.Muted
import com.galderel.app.ui.theme.Navy
import com.galderel.app.ui.theme.Orange
import com.galderel.app.ui.theme.OrangeTint
import com.galderel.app.ui.theme.Surface
import com.galderel.app.ui.theme.Surface2
import com.galderel.app.ui.theme.White
import com.galderel.app.ui.theme.dark

/**
 * The outer Box paints the accent colour and pads only its bottom, so a strip of that colour (5dp
 * when selected, 4dp otherwise) shows under the inner row like a raised edge. When a badge is
 * given it takes the place of the round check mark, so that row shows no selection circle.
 */
@Composable
fun ChoiceRow(title: String, subtitle: String?, selected: Boolean, badge: String? = null, color: Color, onClick: () -> Unit) {
    Box(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
        .background(if (selected) color else color.copy(alpha = .35f))
        .padding(bottom = if (selected) 5.dp else 4.dp).clickable { onClick() }) {
        // The row fill is a blend from the base surface toward the accent: 16% of the way when
        // selected and 7% when not.
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
                .background(
                    lerp(
                        if (dark) Color(0xFF1F2C34) else Color.White,
                        color, if (selected) .16f else .07f
                    )
                )
                .border(2.dp, if (selected) color else color.copy(alpha = .35f), RoundedCornerShape(16.dp))
                .padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically
        ) {
            Box(Modifier.size(6.dp, 34.dp).clip(RoundedCornerShape(3.dp)).background(color))
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // A selected title is the accent moved 35% toward white in dark mode or toward
                // black in light mode; unselected titles use plain Ink.
                Text(
                    title,
                    color = if (selected) lerp(
                        color,
                        if (dark) Color.White else Color.Black,
                        .35f
                    ) else Ink,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.ExtraBold
                )
                if (subtitle != null) Text(subtitle, color = Muted, fontSize = 13.sp, lineHeight = 17.sp)
            }
            if (badge != null) Text(
                badge, color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.ExtraBold,
                modifier = Modifier.clip(RoundedCornerShape(999.dp)).background(Color(Tile.Orange.toULong())).padding(horizontal = 8.dp, vertical = 3.dp)
            )
            else Box(
                Modifier.size(24.dp).clip(CircleShape)
                    .background(
                        if (selected) color else White
                    ).border(2.dp, if (selected) color else color.copy(alpha = .45f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                if (selected) Icon(
                    Icons.Outlined.Check,
                    null,
                    Modifier.size(15.dp),
                    tint = Color.White
                )
            }
        }
    }
}


/**
 * Gives the option groups one shared heading style, with a little extra space above each heading.
 */
@Composable
fun SectionTitle(text: String) = Text(
    text, fontSize = 16.sp, fontWeight = FontWeight.Bold,
    modifier = Modifier.padding(top = 14.dp, bottom = 2.dp)
)

// Picks the business SIM and whether both numbers answer.
@Composable
fun SimScreen(ctx: Ctx, testSims: List<SimInfo>? = null) {
    val context = LocalContext.current
    val my = ctx.state.settings
    // Starts empty, so the first frame shows the no-SIM text until the effect below fills the list
    // in.
    var sims by remember { mutableStateOf(emptyList<SimInfo>()) }

    var gen by remember { mutableIntStateOf(0) }
    // Each permission result increments gen, and that change re-runs the SIM query keyed on it.
    val requestSms = rememberPermissionAsker(onDone = { gen++ })

    // Runs on first composition and again each time gen changes; a non-null testSims replaces the
    // device query.
    LaunchedEffect(gen) { sims = testSims ?: Sims.list(context) }

    // Keyed on the saved slot, so the local pick resets whenever the stored setting changes.
    var slot by remember(my.simSlot) { mutableIntStateOf(my.simSlot) }

    // both: null = undecided. Prefilled from what AutoReplyEngine answers now,
    // else null, which keeps the Continue button below disabled.
    var both by remember { mutableStateOf<Boolean?>(if (my.simsAsked) my.bothSims else if (AutoReplyEngine.answersBoth(my)) true else null) }
    val firstRun = !my.onboarded
    val multiSim = sims.size > 1
    // Example: a plan with 1 number on a two-SIM phone gives false, so a true answer to both is
    // still stored as false.
    val multiPlan = my.plan.numbers > 1 && multiSim
    // Two SIMs on offer and the question still unanswered disables the button.
    val canContinue = !(sims.size >= 2 && both == null)
    // The whole settings copy is written in one update, which also marks onboarding and the SIM
    // question as done.
    val save = {
        ctx.vm.update {
            // Both SIMs answer only when the plan allows more than one number.
            ChannelsLambda24(4, mutableIntStateOf(slot), mutableStateOf(both), multiPlan)(it)
        }
        if (firstRun) ctx.nav.navigate("home") { popUpTo(0) { inclusive = true } } else ctx.back()
    }

    Column(Modifier.fillMaxSize().background(Surface)) {
        // ─── Scrollable content ───
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).statusBarsPadding().padding(horizontal = 20.dp).padding(bottom = 18.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Only a returning user gets a back header; the first-run flow shows a large title
            // instead.
            if (!firstRun) BackHeader("Business numbers", ctx::back) else Spacer(Modifier.height(28.dp))
            if (firstRun) Text("Your business numbers", fontSize = 26.sp, fontWeight = FontWeight.ExtraBold)
            Text(
                when (sims.size) {
                    0 -> "Galderel can't see a SIM yet."
                    1 -> "Galderel found 1 SIM on this phone."
                    else -> "Galderel found ${sims.size} SIMs on this phone."
                },
                color = Muted, fontSize = 14.5.sp
            )

            // Shown only when no SIM is listed; the button asks for a permission, and its result
            // re-runs the SIM query.
            if (sims.isEmpty()) Card(Modifier.fillMaxWidth(), OrangeTint, OrangeTint) {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Icon(image, null, tint = Orange)
                    Text("Screen the call even with no SIM", fontWeight = FontWeight.Bold)
                    Text("Enable \"Screen numbers not in Contacts\" in Behaviour and Galderel can still build your din list without reading SMS.", color = Muted, fontSize = 13.5.sp, lineHeight = 18.sp)
                    Button(colors = ButtonDefaults.buttonColors(containerColor = Orange), onClick = { requestSms(permissionItems.first { it.id == "phone" }) }) { Text("Allow SMS too") }
                }
            }

            if (sims.size > 1) {
                SectionTitle("Which numbers are for your business?")
                // Both rows stay unselected while both is null, because each checks for an exact
                // true or false.
                val onlyOne = both == false
                ChoiceRow(
                    "Only one number",
                    "The other SIM stays quiet, no replies",
                    onlyOne, null, Color(Tile.Blue.toULong())
                ) { both = false }
                val bothSel = both == true
                // Without a plan that has more than one number, this row shows a badge and a tap
                // goes to the plans screen instead of selecting it.
                ChoiceRow(
                    "Both numbers",
                    "Each reply goes from the SIM that got the call or SMS",
                    bothSel,
                    if (my.plan.numbers > 1) null else "Business plan",
                    Color(Tile.Purple.toULong())
                ) { if (my.plan.numbers > 1) both = true else ctx.go("plans") }
            }

            // Which SIM is the business number: asked when there is one SIM,
            // or when only one number is chosen to answer.
            if (sims.size == 1 || both == false) {
                // The heading is left out for a single SIM because its one row needs no question.
                if (sims.size > 1) SectionTitle("Which one is the business number?")
                // Selection compares slot numbers, and the label counts from one, so slot 0 reads
                // as SIM 1.
                sims.forEach { s ->
                    ChoiceRow(
                        "SIM ${s.slot + 1} · ${s.carrier}",
                        s.number ?: "Number not shown by the network",
                        s.slot == slot, null, simColor(s)
                    ) { slot = s.slot }
                }
            }
        }

        // ─── Sticky tray ───
        Column(Modifier.fillMaxWidth().background(White).padding(horizontal = 20.dp, vertical = 12.dp)) {
            // Enabled only when the question is answered and, on first run, at least one SIM
            // exists. Example: first run with 0 SIMs gives canContinue true but a disabled button,
            // and the Skip link below appears instead.
            Box(
                Modifier.fillMaxWidth().height(56.dp).clip(RoundedCornerShape(16.dp))
                    .background(if (canContinue && (sims.isNotEmpty() || !firstRun)) Orange else Surface2)
                    .clickable(enabled = canContinue && (sims.isNotEmpty() || !firstRun)) { save() },
                contentAlignment = Alignment.Center
            ) {
                // The label is picked in order, so an unanswered question outranks the first-run
                // wording.
                Text(
                    when {
                        !canContinue -> "Choose one or both to continue"
                        firstRun -> "Start auto-replies  →"
                        else -> "Save"
                    },
                    color = if (canContinue) Color(0xFF1A1200) else Muted,
                    fontWeight = FontWeight.ExtraBold, fontSize = 16.sp
                )
            }
            // Offered only on first run with no SIM, where the main button stays disabled.
            if (firstRun && sims.isEmpty()) Text("Skip for now", color = Navy, fontWeight = FontWeight.SemiBold, modifier = Modifier.align(Alignment.CenterHorizontally).clickable { ctx.nav.navigate("home") { popUpTo(0) { inclusive = true } } }.padding(10.dp))
        }
    }

    // Keyed on Unit, so it runs once when the screen enters composition and not on later
    // recompositions.
    LaunchedEffect(Unit) { CallLogWatcher.startedAt(context) }
}

// A stable colour per SIM, chosen by carrier, not by slot. Only a carrier
// that isn't recognised falls back to slot order.
fun simColor(s: SimInfo): Color = when {
    // Matching is on the lowercased carrier name, and the first matching branch wins.
    s.carrier.lowercase().contains("mtn") -> Color(0xFFFFC107)
    s.carrier.lowercase().let { "telecel" in it || "vodafone" in it } -> Color(0xFFE60000)
    // The short token counts only as the whole name or as its first word, so a name that merely
    // contains those two letters inside a longer word does not match.
    s.carrier.lowercase().let { "airtel" in it || "tigo" in it || it == "at" || it.startsWith("at ") } -> Color(0xFF0057B8)
    else -> Color((if (s.slot == 0) Tile.Navy else Tile.Orange).toULong())
}

/**
 * Holds the built vector after the first read of image, so it is built only once per process.
 */
private var _image: ImageVector? = null

/**
 * The getter returns the cached vector when there is one; otherwise it builds the icon at 24 by 24
 * on a matching viewport, stores it, and returns it.
 */
val image: ImageVector
    get() {
        _image?.let { return it }
        return ImageVector.Builder(name = "Outlined.Image", defaultWidth = 24.dp, defaultHeight = 24.dp, viewportWidth = 24f, viewportHeight = 24f).apply {
            path(fill = SolidColor(Color.Black)) {
                moveTo(19f, 5f); verticalLineToRelative(14f); lineTo(5f, 19f); lineTo(5f, 5f); horizontalLineToRelative(14f); moveToRelative(0f, -2f); lineTo(5f, 3f); curveToRelative(-1.1f, 0f, -2f, .9f, -2f, 2f); verticalLineToRelative(14f); curveToRelative(0f, 1.1f, .9f, 2f, 2f, 2f); horizontalLineToRelative(14f); curveToRelative(1.1f, 0f, 2f, -.9f, 2f, -2f); lineTo(21f, 5f); curveToRelative(0f, -1.1f, -.9f, -2f, -2f, -2f); close()
                moveTo(14.14f, 11.86f); lineToRelative(-3f, 3.87f); lineTo(9f, 13.14f); lineTo(6f, 17f); horizontalLineToRelative(12f); lineToRelative(-3.86f, -5.14f); close()
            }
        }.build().also { _image = it }
    }

/*
 * Draws the home dashboard from the shared state in ctx.state and sends every tap back through
 * ctx, either as a navigation call (openSettings, openPlans, openMissed and so on) or as a state
 * change (setAutoReply, setRelayOn). HomeScreen builds one scrolling column from top to bottom: a
 * gradient header, stat cards drawn over the header's lower edge, conditional setup cards, the
 * quick-action list and the latest three activity entries. QuickAction and StatCard are its
 * reusable row builders. RELAY_INFO holds the text that InfoButton shows for the relay switch.
 */
package com.galderel.app.ui.screens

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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.PhoneMissed
import androidx.compose.material.icons.filled.PhonePaused
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material.icons.filled.SimCard
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material.icons.filled.Sms
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.Ctx
import com.galderel.app.data.Plan
import com.galderel.app.data.ReplyStatus
import com.galderel.app.data.Sims
import com.galderel.app.data.Trigger
import com.galderel.app.service.AutoReplyEngine
import com.galderel.app.ui.components.Card
import com.galderel.app.ui.components.EmptyState
import com.galderel.app.ui.components.GalderelSwitch
import com.galderel.app.ui.components.InfoButton
import com.galderel.app.ui.components.InfoPart
import com.galderel.app.ui.theme.F

// Explanation shown behind the relay info button
val RELAY_INFO = listOf(
    InfoPart(
        "What it does",
        "When this phone has no data or Wi-Fi, Galderel can still answer. Your phone texts the customer's message to the Galderel Relay number, replyserver.example writes the reply, and it comes back to your phone by SMS. Your phone then sends it to the customer from your SIM."
    ),
    InfoPart(
        "When it's used",
        "Only when there's no internet: AI replies to SMS chats, and Sender ID replies to calls. With internet, everything goes straight to replyserver.example and the relay isn't used."
    ),
    InfoPart(
        "End-to-end encrypted",
        "The customer's number and message, and the reply, are locked with a key that only your phone and replyserver.example have. The relay phone only passes on scrambled text it can't read or change."
    ),
    InfoPart(
        "Cost",
        "Each relayed message is a normal SMS from your SIM to the relay number, at your network's usual price. A long message can take a few SMS."
    ),
    InfoPart(
        "Turning it off",
        "Nothing is texted to the relay. When this phone has no internet, AI chat replies and Sender ID call replies wait, and Activity shows why. Template replies from your SIM still go out."
    )
)

/**
 * Everything shown is recomputed from ctx.state on each recomposition; the only value kept between
 * recompositions is the remembered SIM count, so a state change made through ctx shows up here
 * without local bookkeeping.
 */
@Composable
fun HomeScreen(ctx: Ctx) {
    val s = ctx.state
    val on = s.settings.autoReplyOn
    // repliesToday is trusted only when repliesDay matches today's key, so a counter saved on an
    // earlier day reads as zero without being reset. For example, if repliesDay holds yesterday's
    // key and repliesToday is 12, the header shows 0.
    val today = AutoReplyEngine.dayKey(System.currentTimeMillis())
    val count = if (s.repliesDay == today) s.repliesToday else 0
    // A negative limit means the plan has no daily cap; the capLine branches below treat limit >=
    // 0 as capped and anything else as uncapped.
    val limit = s.dailyLimit()
    // Takes the first word of the trimmed profile name, so " Sam Store " greets "Sam". A blank
    // name trims to "", splits to a single empty string and falls back to "there".
    val first = s.profile.name.trim().split(" ").firstOrNull().orEmpty().ifBlank { "there" }
    // The plan style supplies the header gradient (top, bottom) and the badge colours and icon
    // (accent, onAccent, icon).
    val style = planStyle(s.settings.plan)
    // The header's 64dp bottom padding leaves room for the stat cards, which are later offset
    // upward to sit over it.
    Column(Modifier.fillMaxSize().background(F.surface).verticalScroll(rememberScrollState())) {
        // ---------- Header (settings, title, plan badge and status) ----------
        Column(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(bottomStart = 28.dp, bottomEnd = 28.dp))
                .background(Brush.verticalGradient(listOf(style.top, style.bottom)))
                .padding(start = 20.dp, end = 20.dp, top = 12.dp, bottom = 64.dp),
        ) {
            // The settings button, the title and the plan badge share one row; the title's weight
            // makes it take whatever width the other two leave.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Clipping to a circle before clickable keeps the touch ripple round.
                Box(
                    Modifier.size(40.dp).clip(CircleShape).clickable { ctx.openSettings() },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Default.Menu, "Settings", tint = Color.White)
                }
                Text(
                    "Galderel", fontSize = 24.sp, fontWeight = FontWeight.ExtraBold, color = Color.White,
                    modifier = Modifier.weight(1f), textAlign = TextAlign.Start
                )
                // Plan badge
                Row(
                    Modifier.clip(RoundedCornerShape(50))
                        .background(style.accent)
                        .clickable { ctx.openPlans() }
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Icon(style.icon, null, Modifier.size(13.dp), tint = style.onAccent)
                    Text(s.settings.plan.label, color = style.onAccent, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
            }
            Spacer(Modifier.height(18.dp))
            Text("Hello, $first \uD83D\uDC4B", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Text("Here's what's happening with your business.", color = Color.White.copy(alpha = 0.75f), fontSize = 14.sp)
            Spacer(Modifier.height(16.dp))
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
                    .background(Color.White.copy(alpha = 0.12f)).padding(horizontal = 14.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The dot's colour is the only visual cue besides the text that auto-reply is on.
                Box(Modifier.size(10.dp).clip(CircleShape).background(if (on) Color(0xFF34D399) else Color.White.copy(alpha = 0.4f)))
                Column(Modifier.weight(1f).padding(start = 10.dp)) {
                    Text(if (on) "Auto-reply is on" else "Auto-reply is paused", color = Color.White, fontWeight = FontWeight.SemiBold)
                    // Order matters: a paused state wins over everything, Sender ID plans show SMS
                    // credits instead of a reply count, then capped and uncapped plans follow.
                    // simSlot is zero-based, so slot 0 reads "SIM 1". With limit 50 and count 7
                    // the line is "SIM 1 · 7 of 50 call & SMS replies today".
                    val capLine = when {
                        !on -> "Tap the switch to start replying"
                        s.settings.plan.senderId -> "SIM ${s.settings.simSlot + 1} · ${s.settings.smsCredits} SMS credits"
                        limit >= 0 -> "SIM ${s.settings.simSlot + 1} · $count of $limit call & SMS replies today"
                        else -> "SIM ${s.settings.simSlot + 1} · $count replies today"
                    }
                    Text(capLine, color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp)
                }
                // The switch writes through ctx.setAutoReply; the dot, title and capLine change
                // only once the new value reaches ctx.state.
                GalderelSwitch(on, { ctx.setAutoReply(it) }, "Auto-reply", Color(0xFF22C55E))
            }
        }

        // ---------- Headline numbers (overlapping the header) ----------
        val activity = s.activity
        // These counts cover the whole activity list, not just today. Missed and busy are matched
        // on trigger and replied on status, so a missed call that got a reply adds to both the
        // missed and replied totals.
        val missed = activity.count { it.trigger == Trigger.MISSED }
        val replied = activity.count { it.status == ReplyStatus.REPLIED }
        val busy = activity.count { it.trigger == Trigger.BUSY }
        // offset moves only where the cards are drawn, not their layout slot, so shifting them up
        // 44dp overlaps the header while the slot below stays reserved.
        Column(
            Modifier.offset(y = (-44).dp).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                StatCard("Missed calls", missed, Icons.Default.PhoneMissed, Color(0xFFEF4444), Modifier.weight(1f)) { ctx.openMissed() }
                StatCard("Auto replies", replied, Icons.Default.Sms, Color(0xFF3B82F6), Modifier.weight(1f)) { ctx.openReplies() }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                StatCard("Busy calls", busy, Icons.Default.PhonePaused, Color(0xFF8B5CF6), Modifier.weight(1f)) { ctx.openBusy() }
                // Shows how many contacts are saved, not how many entries are in the activity
                // list.
                StatCard("Contacts", s.savedContacts.size, Icons.Default.Group, F.Orange, Modifier.weight(1f)) { ctx.openContacts() }
            }
        }

        // A smaller upward offset pulls the rest of the page up to close part of the gap the stat
        // cards left behind.
        Column(
            Modifier.offset(y = (-28).dp).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // ---------- Setup / reminder card ----------
            SetupBanner(ctx)
            // This card shows only while the profile name is blank, which is also the case in
            // which the greeting says "there".
            if (s.profile.name.isBlank()) {
                Card(Modifier.fillMaxWidth().clickable { ctx.openProfile() }, F.white, radius = 16.dp) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.EditNote, null, tint = F.Orange)
                        Column(Modifier.weight(1f).padding(start = 10.dp)) {
                            Text("Complete your business profile", fontWeight = FontWeight.SemiBold)
                            Text(
                                "Add your hours, services and packages and we'll write your AI system prompt from them. You can still auto-reply without it.",
                                color = F.soft, fontSize = 12.sp
                            )
                        }
                    }
                }
            }
            // Shown until a SIM has been chosen. The next card requires simChosen to be true, so
            // the two SIM prompts never appear together.
            if (!s.settings.simChosen) {
                Card(
                    Modifier.fillMaxWidth().clickable { ctx.openSims() },
                    F.orangeTint, F.orangeTint, 16.dp
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.SimCard, null, tint = Color(0xFF1E88E5))
                        Column(Modifier.weight(1f).padding(start = 10.dp)) {
                            Text("Choose your SIM cards", fontWeight = FontWeight.SemiBold)
                            Text("Galderel answers calls and texts on the SIM you pick", color = F.soft, fontSize = 12.sp)
                        }
                    }
                }
            }
            // The context is needed only to query the installed SIMs.
            val context = LocalContext.current
            // The SIM count is read once and kept for this screen
            val simCount = remember { Sims.list(context).size }
            // The picker prompt appears only on phones with more than one SIM, after a first
            // choice, and while simsAsked is false. Because the count is remembered without keys,
            // a SIM inserted or removed while this screen stays composed does not change it.
            if (s.settings.simChosen && !s.settings.simsAsked && simCount > 1) {
                Card(
                    Modifier.fillMaxWidth().clickable { ctx.openSimPicker() },
                    F.orangeTint, F.orangeTint, 16.dp
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.SimCard, null, tint = Color(0xFF1E88E5))
                        Column(Modifier.weight(1f).padding(start = 10.dp)) {
                            Text("Pick which SIM Galderel uses", fontWeight = FontWeight.SemiBold)
                            Text(
                                "This phone has more than one SIM \u2014 choose one for automatic replies",
                                color = F.soft, fontSize = 12.sp
                            )
                        }
                    }
                }
            }

            // ---------- Quick actions ----------
            Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Quick actions", Modifier.weight(1f), fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Text("Galderel Relay", color = F.soft, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                InfoButton("Galderel Relay", RELAY_INFO)
                Spacer(Modifier.width(2.dp))
                // The relay switch writes through ctx.setRelayOn and reads back from
                // settings.relayOn, like the auto-reply switch.
                GalderelSwitch(s.settings.relayOn, { ctx.setRelayOn(it) }, "Galderel Relay", F.green)
            }
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(F.white)
                    .border(1.dp, F.line, RoundedCornerShape(20.dp))
            ) {
                QuickAction(Icons.Default.Sms, Color(0xFF3B82F6), "Call replies", "Missed, busy, all calls and closed hours") { ctx.openCallReplies() }
                QuickAction(Icons.Default.Forum, Color(0xFF22C55E), "SMS & chat apps", "Auto-reply on SMS, WhatsApp, Instagram & more") { ctx.openChatApps() }
                val services = s.profile.services
                // A null stock is not counted as out of stock; only an explicit 0 is. Three
                // services, one with stock 0 and one with null stock, give "3 items · 1 out of
                // stock". One service with stock 5 gives "1 item".
                val productsLine = if (services.isEmpty()) "Products, rooms, land, cars and prices" else "${services.size} item${if (services.size == 1) "" else "s"}" +
                    (services.count { it.stock != null && it.stock == 0 }.let { o -> if (o > 0) " \u00b7 $o out of stock" else "" })
                QuickAction(Icons.Default.ShoppingBag, F.Orange, "Products & services", productsLine) { ctx.openProducts() }
                QuickAction(Icons.Default.Send, F.Orange, "Campaign (bulk SMS)", "Send messages to many contacts") { ctx.openCampaign() }
                QuickAction(Icons.Default.SmartToy, Color(0xFF8B5CF6), "AI chatbot", "Your chat page and AI answers") { ctx.openChatbot() }
                // last = true drops the divider under the final row, so the bordered box does not
                // end with a line.
                QuickAction(Icons.Default.BarChart, Color(0xFF0EA5E9), "Reports", "Calls, replies and performance", last = true) { ctx.openReports() }
            }

            // ---------- Latest replies ----------
            Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Latest replies", Modifier.weight(1f), fontSize = 17.sp, fontWeight = FontWeight.Bold)
                TextButton(onClick = { ctx.openAllReplies() }) { Text("See all") }
            }
            // Takes the first three entries in the order the activity list is stored in; the
            // header counts above use the same list in full.
            val latest = activity.take(3)
            // The empty-state message replaces the cards only when there is no activity at all.
            if (latest.isEmpty()) {
                EmptyState("No replies yet", "When someone calls or texts and Galderel replies, you'll see it here.")
            }
            latest.forEach { e ->
                Card(Modifier.fillMaxWidth(), F.white, radius = 16.dp, padding = 14.dp) { CatalogItemRowContent(4, e)(null) }
            }
        }
    }
}

/**
 * Emits the row and its divider as siblings into the caller's layout, so it must be placed inside
 * a Column for the divider to sit below the row. The divider's 66dp start inset equals the 14dp
 * row padding plus the 40dp icon box plus the 12dp spacing, which lines it up with the title text.
 */
@Composable
fun QuickAction(icon: ImageVector, color: Color, title: String, subtitle: String, last: Boolean = false, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The icon tile uses the same colour as the icon at a low alpha, so one colour argument
        // tints both.
        Box(
            Modifier.size(40.dp).clip(RoundedCornerShape(12.dp)).background(color.copy(alpha = 0.14f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, null, Modifier.size(22.dp), tint = color)
        }
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.SemiBold)
            Text(subtitle, color = F.muted, fontSize = 12.sp)
        }
        Icon(Icons.Default.KeyboardArrowRight, null, tint = F.muted)
    }
    // Divider under every row except the last one
    if (!last) Box(Modifier.fillMaxWidth().padding(start = 66.dp).height(1.dp).background(F.line))
}

/** A whole-card choice row: the icon tile, title and subtitle; [selected] outlines it in [color]. */
@Composable
fun CardRow(icon: ImageVector, color: Color, title: String, subtitle: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(F.white)
            .border(if (selected) 2.dp else 1.dp, if (selected) color else F.line, RoundedCornerShape(16.dp))
            .clickable(onClick = onClick).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Box(
            Modifier.size(40.dp).clip(RoundedCornerShape(12.dp)).background(color.copy(alpha = 0.14f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, null, Modifier.size(22.dp), tint = color)
        }
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.SemiBold)
            Text(subtitle, color = F.muted, fontSize = 12.sp)
        }
    }
}

/**
 * The caller's modifierP comes first so that its weight sizes the card inside the shared Row. The
 * shadow is applied before clip so it is drawn outside the rounded shape instead of being cut off.
 * clickable comes before padding, so the whole rounded area, padding included, responds to taps.
 */
@Composable
fun StatCard(label: String, value: Int, icon: ImageVector, color: Color, modifierP: Modifier, onClick: () -> Unit) {
    Row(
        modifierP
            .shadow(
                6.dp, RoundedCornerShape(18.dp),
                ambientColor = F.navy.copy(alpha = 0.2f), spotColor = F.navy.copy(alpha = 0.2f)
            )
            .clip(RoundedCornerShape(18.dp)).background(F.white).clickable(onClick = onClick).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The icon tile is filled with the full-strength colour and the icon is drawn in white,
        // unlike QuickAction's light tint.
        Box(Modifier.size(44.dp).clip(RoundedCornerShape(14.dp)).background(color), contentAlignment = Alignment.Center) {
            Icon(icon, null, Modifier.size(22.dp), tint = Color.White)
        }
        Column {
            // maxLines = 1 keeps long labels from growing the card taller than its neighbour in
            // the same row.
            Text(label, color = F.muted, fontSize = 12.sp, maxLines = 1)
            // The count is shown as a plain integer with no grouping or abbreviation.
            Text(value.toString(), fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, color = F.ink)
        }
    }
}

/** The header gradient and plan badge for each plan; paid plans get a brighter badge. */
fun planStyle(plan: Plan): PlanStyle = when (plan) {
    Plan.FREE -> PlanStyle("Template replies to get started", Icons.Default.Sms, Color(0xFF0B2A8F), Color(0xFF1E40AF), Color.White.copy(alpha = 0.18f), Color.White)
    Plan.BASIC -> PlanStyle("More replies every day", Icons.Default.Send, Color(0xFF0B2A8F), Color(0xFF2563EB), Color(0xFF60A5FA), Color(0xFF0B1B4D))
    Plan.AI -> PlanStyle("Replies written by AI", Icons.Default.SmartToy, Color(0xFF4C1D95), Color(0xFF7C3AED), Color(0xFFC4B5FD), Color(0xFF2E1065))
    Plan.BUSINESS -> PlanStyle("AI, Sender ID and both SIMs", Icons.Default.ShoppingBag, Color(0xFF7C2D12), Color(0xFFEA580C), Color(0xFFFFD08A), Color(0xFF431407))
    Plan.VOICE -> PlanStyle("Answers calls by voice", Icons.Default.PhonePaused, Color(0xFF064E3B), Color(0xFF059669), Color(0xFF6EE7B7), Color(0xFF022C22), soon = true)
}

/*
 * The plans screen (route `plans`): the current plan with its end date and credits, a plan picker
 * (a pager of PlanCards), a months sheet for the picked plan and a sheet of SMS and AI credit
 * packs. Paying goes one of two ways. When PlayBilling.use is true (a Play install with Play on
 * for the account), plans and packs are bought through Google Play (plansScreenPlayBuy) and an
 * owned subscription is managed in the Play Store instead of bought again. Otherwise a PayRequest
 * is paid by mobile money: MomoPayDialog takes the number, POST /v1/payments/momo starts the
 * payment (PlansScreenPayBlock), plansScreenHandle asks for the SMS code when the network wants
 * one (MomoCodeDialog, PlansScreenCodeBlock) and then follows the payment
 * (PlansScreenFollowBlock) until the server says paid or failed. Nothing here marks a payment as
 * paid: only the server's status does, and AccountSync.refresh then brings the new plan and
 * credits. The amounts shown (PLAN_PRICES, SMS_PACKS, AI_PACKS) are for display; the server
 * charges from the plan, months and packs of the request.
 */
package com.galderel.app.ui.screens

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.KeyboardType
import com.galderel.app.ui.components.GalderelSwitch
import androidx.compose.material.icons.rounded.Sms
import androidx.compose.material3.Icon
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.Ctx
import com.galderel.app.data.PayRequest
import com.galderel.app.data.PayResponse
import com.galderel.app.data.Plan
import com.galderel.app.data.PlayBilling
import com.galderel.app.data.Settings
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.GhostButton
import com.galderel.app.ui.components.PrimaryButton
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.galderel.app.ui.theme.F

/** Monthly price in GH₵ of each paid plan, as shown before paying. */
val PLAN_PRICES = mapOf(Plan.BASIC to 30, Plan.AI to 60, Plan.BUSINESS to 120, Plan.VOICE to 60)
/** The SMS and AI credit packs; their sizes are the N of Play's sms_N / ai_N products. */
val SMS_PACKS = listOf(Pack(10, 2), Pack(50, 8), Pack(100, 15, "Popular"), Pack(200, 28), Pack(500, 65, "Best value", Color(0xFF16A34A)))
val AI_PACKS = listOf(Pack(10, 3), Pack(50, 12), Pack(100, 22, "Popular"), Pack(200, 40), Pack(500, 90, "Best value", Color(0xFF16A34A)))
/** The months a plan can be paid for at once. */
val PLAN_MONTHS = listOf(1, 3, 6, 12)

/** What the purchase sheet is buying: the request and what to do once it is accepted. */
typealias EnrolState = Pair<PayRequest?, (() -> Any?)?>

/** The plan a request pays for, from its lower-case name. */
fun plansScreenPlanOf(req: PayRequest?): Plan? = req?.plan?.let { p -> Plan.entries.firstOrNull { it.name.equals(p, true) } }

/** The GH₵ amount of a request: its plan for its months, plus its SMS and AI packs. */
fun plansScreenAmountOf(req: PayRequest?): Int {
    if (req == null) return 0
    val plan = plansScreenPlanOf(req)?.let { (PLAN_PRICES[it] ?: 0) * req.months.coerceAtLeast(1) } ?: 0
    return plan + (SMS_PACKS.firstOrNull { it.credits == req.smsPack }?.price ?: 0) +
        (AI_PACKS.firstOrNull { it.credits == req.aiPack }?.price ?: 0)
}

/** What a request buys, in words: "Business plan", "200 SMS credits", "50 AI credits". */
fun plansScreenWhatOf(req: PayRequest?): String {
    val parts = listOfNotNull(
        plansScreenPlanOf(req)?.let { "${it.label} plan" },
        req?.smsPack?.takeIf { it > 0 }?.let { "$it SMS credits" },
        req?.aiPack?.takeIf { it > 0 }?.let { "$it AI credits" },
    )
    return parts.joinToString(" + ").ifBlank { "Payment" }
}

/** The number in a phone state, shown in groups: 024 123 4567. */
fun plansScreenNum(phone: MutableState<*>): String =
    MomoNet.local(phone.value as String? ?: "").chunked(3).let { c ->
        if (c.size > 3) (c.take(2) + c.drop(2).joinToString("")).joinToString(" ") else c.joinToString(" ")
    }

/** Puts a payment's phase and texts in the status state, with the amount of the request paid for. */
@Suppress("UNCHECKED_CAST")
fun plansScreenShow(payFor: MutableState<*>, status: MutableState<*>, phase: PayPhase, title: String, sub: String, ref: String? = null) {
    (status as MutableState<PayStatus?>).value = PayStatus(phase, title, sub, plansScreenAmountOf(payFor.value as PayRequest?), ref)
}

/** Closes the purchase sheet and forgets what it was buying. */
fun clearAll(buy: MutableState<EnrolState?>, sheet: MutableState<Boolean>) {
    buy.value = null
    sheet.value = false
}

/**
 * Acts on the server's answer to a MoMo payment: a refused request or call shows as failed; a
 * network that wants a code opens the code dialog for the reference (otpFor, with the server's
 * note, and otpTry counting the tries); otherwise the payment waits for the user's approval on the
 * phone, [after] runs and the payment is followed until it is paid or failed.
 */
fun plansScreenHandle(
    payNumber: MutableState<String?>, payFor: MutableState<PayRequest?>, status: MutableState<PayStatus?>,
    otpNote: MutableState<String?>, otpFor: MutableState<String?>, otpTry: MutableIntState,
    scope: CoroutineScope, appCtx: Context?, resp: Result<PayResponse>, after: () -> Unit,
) {
    val r = resp.getOrElse { e ->
        plansScreenShow(payFor, status, PayPhase.FAILED, "Payment failed", e.message ?: "Couldn't reach the server. Nothing was taken.")
        return
    }
    when {
        !r.ok || r.status == "failed" -> plansScreenShow(payFor, status, PayPhase.FAILED, "Payment failed",
            r.message.substringAfter(": ").ifBlank { "It wasn't approved. Nothing was taken." })
        r.status == "otp" || r.status == "code" -> {
            otpFor.value = r.reference
            otpNote.value = r.message.ifBlank { null }
            otpTry.intValue += 1
            plansScreenShow(payFor, status, PayPhase.CODE, "Enter the code",
                r.message.ifBlank { "Your network sent a code by SMS to ${plansScreenNum(payNumber)}" }, r.reference)
        }
        else -> {
            otpFor.value = null
            after()
            plansScreenShow(payFor, status, PayPhase.APPROVE, "Approve on your phone",
                r.message.ifBlank { "Enter your MoMo PIN on ${plansScreenNum(payNumber)} to approve" }, r.reference.ifBlank { null })
            if (r.reference.isNotBlank()) scope.launch(block = PlansScreenFollowBlock(r.reference, appCtx, payFor, status))
        }
    }
}

/** Buys one Play product (a plan subscription or a credit bundle) for the account in settings. */
fun plansScreenPlayBuy(activity: Activity, settings: Settings, productId: String) {
    PlayBilling.buy(activity, productId, settings.playAccount)
}

/** Opens the Play Store's page for an owned subscription, where it is changed or cancelled. */
fun plansScreenManage(context: Context?, active: String) {
    context ?: return
    val uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=$active&package=${context.packageName}")
    runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}

/** The Activity a composition runs in, for Play's purchase sheet. */
fun Context.plansActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.plansActivity()
    else -> null
}

private fun day(ms: Long) = SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(Date(ms))

/** A translucent button for the plan cards' gradient. */
@Composable
fun GlassButton(label: String, tint: Color, modifier: Modifier, onClick: () -> Unit) {
    Box(modifier.clip(RoundedCornerShape(14.dp)).background(Color.White.copy(alpha = 0.18f))
        .border(1.dp, Color.White.copy(alpha = 0.35f), RoundedCornerShape(14.dp))
        .clickable(onClick = onClick).padding(vertical = 12.dp), contentAlignment = Alignment.Center) {
        Text(label, color = tint, fontWeight = FontWeight.Bold)
    }
}

/** Google Play's last word on a purchase; [busy] while one is under way. Tapping dismisses it. */
@Composable
fun PlayNote(busy: Boolean, text: String?, modifier: Modifier, onTap: () -> Unit) {
    if (text == null && !busy) return
    Text(if (busy) "Google Play is working on it…" else text.orEmpty(),
        modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(F.surface2).clickable(onClick = onTap).padding(12.dp),
        color = F.ink, fontSize = 13.sp)
}

/** The mark of a credit kind, [ai] credits or SMS credits, in a tinted circle [size] wide. */
@Composable
fun CreditIcon(ai: Boolean, size: Dp, modifier: Modifier) {
    val tint = if (ai) Color(0xFF7C3AED) else F.navy
    Box(modifier.size(size).clip(CircleShape).background(tint.copy(alpha = 0.12f)), contentAlignment = Alignment.Center) {
        Icon(if (ai) Icons.Rounded.AutoAwesome else Icons.Rounded.Sms, null, Modifier.size(size * 0.55f), tint = tint)
    }
}

/** One plan: name, what it allows, its price (Play's when [price] is given) and a current-plan mark. */
@Composable
fun PlanCard(plan: Plan, current: Boolean, price: String?) {
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(22.dp))
        .background(Brush.linearGradient(listOf(F.navy, Color(0xFF4C1D95)))).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(plan.label, Modifier.weight(1f), color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
            if (current) Text("Current", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.clip(RoundedCornerShape(999.dp)).background(Color.White.copy(alpha = 0.2f)).padding(horizontal = 10.dp, vertical = 3.dp))
        }
        Text(price?.ifBlank { null }?.let { "$it / month" } ?: PLAN_PRICES[plan]?.let { "GH₵%,d / month".format(it) } ?: "Free",
            color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        listOf(
            "Up to ${plan.dailyLimit} auto-replies a day",
            if (plan.numbers > 1) "Answers on both SIMs" else "Answers on one SIM",
            if (plan.ai) "AI-written replies" else "Template replies",
            if (plan.senderId) "Your own Sender ID" else null,
        ).filterNotNull().forEach { Text("✓  $it", color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp) }
    }
}

/**
 * The plan picker: a row of plan tabs over a pager of PlanCards, and a button that picks the plan
 * on screen. [free] says the account has no paid plan yet; [play] gives Play's prices.
 */
@Composable
fun PlanPickerContent(ctx: Ctx, free: Boolean, play: PlayUi?, onPick: (Plan) -> Unit) {
    val plans = remember { ArrayList(Plan.entries.filter { it != Plan.FREE }) }
    val settings = ctx.state.settings
    val pager = rememberPagerState(initialPage = plans.indexOf(settings.plan).coerceAtLeast(0)) { plans.size }
    val scope = rememberCoroutineScope()
    val tabScroll = rememberScrollState()
    val tabX = remember { mutableStateOf(IntArray(plans.size)) }
    val tabW = remember { mutableStateOf(IntArray(plans.size)) }
    val rowW = remember { mutableIntStateOf(0) }
    val padPx = with(LocalDensity.current) { 16.dp.roundToPx() }
    LaunchedEffect(pager.currentPage) { planPickerTabScroll(pager, tabScroll, padPx, tabX, tabW, rowW) }
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(if (free) "Pick a plan" else "Change your plan", Modifier.padding(horizontal = 16.dp),
            fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
        Row(Modifier.fillMaxWidth().onSizeChanged(PlansKtExternalSyntheticLambda39(rowW, 0)).horizontalScroll(tabScroll).padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            plans.forEachIndexed { i, p ->
                val on = pager.currentPage == i
                Text(p.label, Modifier.onGloballyPositioned { c ->
                        tabX.value[i] = c.parentLayoutCoordinates?.localPositionOf(c, androidx.compose.ui.geometry.Offset.Zero)?.x?.toInt() ?: 0
                        tabW.value[i] = c.size.width
                    }.clip(RoundedCornerShape(999.dp)).background(if (on) F.navy else F.surface2)
                    .clickable(onClick = PlansKtExternalSyntheticLambda41(scope, pager, i)).padding(horizontal = 14.dp, vertical = 7.dp),
                    color = if (on) Color.White else F.ink, fontWeight = FontWeight.SemiBold)
            }
        }
        HorizontalPager(pager, Modifier.fillMaxWidth(), contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 16.dp),
            pageSpacing = 10.dp) { page -> PlanPickerPageSlot(plans, settings, play)(page) }
        val p = plans[pager.currentPage]
        val owned = play?.active != null
        PrimaryButton(if (owned) "Manage in Google Play" else if (p == settings.plan) "Renew ${p.label}" else "Choose ${p.label}",
            Modifier.padding(horizontal = 16.dp)) { onPick(p) }
    }
}

/** Months for the picked plan: each line gives the months and the amount, and pays for them. */
@Composable
fun MonthSheetContent(pick: Plan, current: Plan, planEndsAt: Long, onPay: (Int) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("${pick.label} plan", fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
        // Paying for the plan already held extends it from its end date.
        Text(if (pick == current && planEndsAt > System.currentTimeMillis()) "Adds to your plan from ${day(planEndsAt)}"
            else "Starts as soon as the payment arrives", color = F.muted, fontSize = 13.sp)
        PLAN_MONTHS.forEach { m ->
            Option(Icons.Rounded.CalendarMonth, if (m == 1) "1 month" else "$m months", "GH₵%,d".format((PLAN_PRICES[pick] ?: 0) * m), false) { onPay(m) }
        }
    }
}

/** The plan picker over the screen: [onPick] gets the picked plan's name; [onClose] closes it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlanPicker(ctx: Ctx, free: Boolean, play: PlayUi?, onClose: () -> Unit, onPick: (String) -> Unit) {
    // The picker opens fully, so its button is on screen.
    ModalBottomSheet(onDismissRequest = onClose, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true), containerColor = F.white) {
        PlansPlanPickerSlot(ctx, free, play) { plan -> onPick(plan.name) }(this)
    }
}

/**
 * The plan and its credits: [title], the SMS and AI credits left, when the plan ends ([endsOn],
 * blank without an end) and what it includes ([limits], a count by what it counts), then [onBuy]
 * for more credits and [content] under it.
 */
@Composable
fun CreditSheet(title: String, smsLeft: Int, aiLeft: Int, endsOn: String, limits: Map<String, Int>, onBuy: () -> Unit, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(F.white)
        .border(1.dp, F.line, RoundedCornerShape(18.dp)).padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.ExtraBold)
        if (endsOn.isNotBlank()) Text("Until $endsOn", color = F.muted, fontSize = 13.sp)
        Text(limits.entries.joinToString(" · ") { "${it.value} ${it.key}" }, color = F.muted, fontSize = 13.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("$smsLeft SMS credits · $aiLeft AI credits", Modifier.weight(1f), color = F.ink, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            TextButton(onBuy) { Text("Buy credits", color = F.navy, fontWeight = FontWeight.Bold) }
        }
        content()
    }
}

/** A text box: [value] under [label], [placeholder] while empty; [keyboardType] is KeyboardType's number (8: a code). */
@Composable
fun InputBox(value: String, onChange: (String) -> Unit, label: String, placeholder: String, modifier: Modifier, keyboardType: Int) {
    val type = when (keyboardType) {
        3 -> KeyboardType.Number
        4 -> KeyboardType.Phone
        8 -> KeyboardType.NumberPassword
        else -> KeyboardType.Text
    }
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(label, color = F.muted, fontSize = 12.sp)
        BasicTextField(value, onChange, modifier.fillMaxWidth(),
            textStyle = TextStyle(color = F.ink, fontSize = 22.sp, fontWeight = FontWeight.Bold, letterSpacing = 4.sp),
            keyboardOptions = KeyboardOptions(keyboardType = type), singleLine = true,
            decorationBox = { field -> Box { if (value.isEmpty()) Text(placeholder, color = F.muted, fontSize = 22.sp); field() } })
    }
}

/** One choice among others: [icon], [title] and [subtitle], outlined when [selected]. */
@Composable
fun Option(icon: ImageVector, title: String, subtitle: String, selected: Boolean, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).border(if (selected) 2.dp else 1.dp, if (selected) F.navy else F.line, RoundedCornerShape(14.dp))
        .clickable(onClick = onClick).padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, null, Modifier.padding(end = 10.dp), tint = F.navy)
        Text(title, Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
        Text(subtitle, fontWeight = FontWeight.ExtraBold)
    }
}

/** A setting with a switch: [icon], [title] and [subtitle]; [onChange] gets the new state. */
@Composable
fun ToggleRow(icon: ImageVector, title: String, subtitle: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, null, Modifier.padding(end = 12.dp), tint = F.navy)
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.SemiBold, color = F.ink)
            if (subtitle.isNotBlank()) Text(subtitle, color = F.muted, fontSize = 12.sp)
        }
        GalderelSwitch(checked, onChange, title)
    }
}

/** A page's intro: [title] and [text] on a band of [color], then what it brings ([items]). */
@Composable
fun TabIntro(color: Color, title: String, text: String, items: List<String>) {
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(color.copy(alpha = 0.10f)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(title, color = color, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
        Text(text, color = F.ink, fontSize = 13.sp)
        items.forEach { Text("✓  $it", color = F.ink, fontSize = 13.sp) }
    }
}

/** The months sheet over the screen. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MonthSheet(pick: Plan, current: Plan, planEndsAt: Long, onDismiss: () -> Unit, onPay: (Int) -> Unit) {
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = F.white) {
        PlansMonthSheetSlot(pick, current, planEndsAt, onPay)(this)
    }
}

/**
 * Credit packs under the title [start]: SMS and AI credits left, the plan's end [endsOn], and one
 * line per pack; a line pays for that pack. [playPrices] holds Play's price per pack, keyed by the
 * pack size for SMS packs and by minus the size for AI packs.
 */
@Composable
fun CreditSheetContent(start: String, smsLeft: Int, aiLeft: Int, endsOn: String, playPrices: Map<Int, String>, onPay: (sms: Int, ai: Int) -> Unit) {
    var ai by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(start, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
        Text("$smsLeft SMS and $aiLeft AI credits left" +
            (if (endsOn.isNotBlank()) " · plan ends $endsOn" else ""), color = F.muted, fontSize = 13.sp)
        Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(999.dp)).background(F.surface2).padding(3.dp)) {
            listOf(false to "SMS credits", true to "AI credits").forEach { (k, label) ->
                Box(Modifier.weight(1f).clip(RoundedCornerShape(999.dp)).background(if (k == ai) F.white else Color.Transparent)
                    .clickable { ai = k }.padding(vertical = 8.dp), contentAlignment = Alignment.Center) {
                    Text(label, color = if (k == ai) F.navy else F.muted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
        (if (ai) AI_PACKS else SMS_PACKS).forEach { pack ->
            Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).border(1.dp, F.line, RoundedCornerShape(14.dp))
                .clickable { if (ai) onPay(0, pack.credits) else onPay(pack.credits, 0) }.padding(14.dp),
                verticalAlignment = Alignment.CenterVertically) {
                PlansLambda26(ai, 28.dp, Modifier.padding(end = 10.dp), 0)()
                Text("${pack.credits} ${if (ai) "AI" else "SMS"} credits", Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                pack.tag?.let { Text(it, Modifier.padding(end = 8.dp), color = pack.tagColor, fontSize = 11.sp, fontWeight = FontWeight.Bold) }
                Text(playPrices[if (ai) -pack.credits else pack.credits] ?: "GH₵%,d".format(pack.price), fontWeight = FontWeight.ExtraBold)
            }
        }
    }
}

@Suppress("UNCHECKED_CAST")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlansScreen(ctx: Ctx) {
    val s = ctx.state.settings
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Play billing, only for a Play install with Play on for this account.
    val playUse = remember(s.playOn, s.playAccount) { PlayBilling.use(context, s) }
    LaunchedEffect(playUse) { plansScreenStartBilling(context, playUse) }
    val playState by PlayBilling.state.collectAsState()
    val play = if (!playUse) null else PlayUi(playState.prices,
        PlayBilling.PLAN_PRODUCTS.values.firstOrNull { it in playState.activeSubs })
    // Sheets: the plan picker, the months of a picked plan, the credit packs.
    val picker = remember { mutableStateOf(false) }
    val pick = remember { mutableStateOf<Plan?>(null) }
    val credits = remember { mutableStateOf<Boolean?>(null) }
    // The MoMo payment: what is being bought and what follows (buy), the number, the request being
    // paid, its status, and the code step.
    val buy = remember { mutableStateOf<EnrolState?>(null) }
    val buyReq = remember { mutableStateOf<Any?>(null) }
    val buyAct = remember { mutableStateOf<Any?>(null) }
    val payNumber = remember { mutableStateOf<String?>(null) }
    val payFor = remember { mutableStateOf<PayRequest?>(null) }
    val status = remember { mutableStateOf<PayStatus?>(null) }
    val otpNote = remember { mutableStateOf<String?>(null) }
    val otpFor = remember { mutableStateOf<String?>(null) }
    val otpTry = remember { mutableIntStateOf(0) }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        BackHeader("Plan and credits", ctx::back)
        if (s.plan == Plan.FREE) TabIntro(F.navy, "Reply to every customer", "A plan answers more calls and chats, with AI and your own Sender ID.",
            listOf("Up to ${Plan.BUSINESS.dailyLimit} auto-replies a day", "Answers on both SIMs", "AI-written replies"))
        CreditSheet("${s.plan.label} plan", s.smsCredits, s.aiCredits, if (s.plan != Plan.FREE && s.planEndsAt > 0) day(s.planEndsAt) else "",
            mapOf("auto-replies a day" to ctx.state.dailyLimit()), { credits.value = true }) {
            PrimaryButton(if (s.plan == Plan.FREE) "Choose a plan" else "Change or renew plan", Modifier.padding(top = 8.dp)) { picker.value = true }
        }
        PlayNote(playState.busy, playState.message, Modifier, {})
        Spacer(Modifier.height(8.dp))
    }

    if (picker.value) PlanPicker(ctx, s.plan == Plan.FREE, play, { picker.value = false }) { name ->
            val plan = Plan.valueOf(name)
            // As PlansKt$$ExternalSyntheticLambda12 #0: an owned Play subscription is managed, a
            // Play install buys the plan's product, otherwise the months sheet opens.
            picker.value = false
            if (play == null) pick.value = plan
            else if (play.active != null) plansScreenManage(context, play.active)
            else PlayBilling.PLAN_PRODUCTS[plan]?.let { id -> context.plansActivity()?.let { plansScreenPlayBuy(it, s, id) } }
    }
    pick.value?.let { p ->
        val enrol = `PlansKt$$ExternalSyntheticLambda14`(p, status as MutableState<Any?>, s, ctx, pick as MutableState<Any?>, buyReq, buyAct, buy as MutableState<Any?>)
        MonthSheet(p, s.plan, s.planEndsAt, { pick.value = null }) { months -> enrol(months) }
    }
    if (credits.value == true) ModalBottomSheet(onDismissRequest = { credits.value = null }, containerColor = F.white) {
        val prices = if (play == null) emptyMap() else
            SMS_PACKS.mapNotNull { p -> play.prices[PlayBilling.bundleId("sms", p.credits)]?.let { p.credits to it } }.toMap() +
            AI_PACKS.mapNotNull { p -> play.prices[PlayBilling.bundleId("ai", p.credits)]?.let { -p.credits to it } }.toMap()
        val activity = context.plansActivity()
        PlansCreditSheetSlot("Buy credits", s.smsCredits, s.aiCredits, if (s.planEndsAt > 0) day(s.planEndsAt) else "", prices) { sms, ai ->
            if (activity != null) PlansLambda5(play, credits, activity, s, buyReq, buyAct, buy)(sms, ai)
        }(this)
    }

    // The number to pay from, while nothing is under way.
    val b = buy.value
    if (b != null && status.value == null) {
        val req = b.first ?: PayRequest()
        MomoPayDialog(plansScreenAmountOf(req), plansScreenWhatOf(req), "MTN, Telecel or AT MoMo", { buy.value = null }) { number ->
            // PlansLambda7 #0 remembers the number, shows the start and pays with it. The number
            // dialog closes; "Try again" brings it back from buyReq and buyAct.
            otpTry.intValue = 0
            PlansLambda7(req, ctx, { b.second?.invoke() }, buy, payNumber, payFor, status, scope, otpNote, otpFor, otpTry, context)(number)
        }
    }
    // The code the network sent, when it asks for one.
    val codeRef = otpFor.value
    if (codeRef != null && status.value?.phase == PayPhase.CODE) {
        MomoCodeDialog(plansScreenAmountOf(payFor.value), null, otpNote.value, otpTry.intValue,
            { otpFor.value = null; `PlansKt$$ExternalSyntheticLambda1`(buy as MutableState<Any?>, payFor as MutableState<Any?>, status as MutableState<Any?>, 1)() },
            PlansLambda9(scope, codeRef, buy, picker, payNumber, payFor, status, otpNote, otpFor, otpTry, context))
    }
    // Where the payment stands.
    val st = status.value
    if (st != null && st.phase != PayPhase.CODE) {
        androidx.compose.ui.window.Dialog(onDismissRequest = { status.value = null }) {
            PayCardContent({ status.value = null }, st.title, st.sub) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (st.amount > 0) Text("GH₵%,d · %s".format(st.amount, plansScreenWhatOf(payFor.value)), color = F.muted, fontSize = 13.sp)
                    when (st.phase) {
                        PayPhase.PAID -> BigButton("Done", true) { status.value = null }
                        PayPhase.FAILED -> BigButton("Try again", buyReq.value != null) {
                            status.value = null
                            `PlansKt$$ExternalSyntheticLambda1`(buyReq, buyAct, buy as MutableState<Any?>, 0)()
                        }
                        PayPhase.APPROVE, PayPhase.WAITING -> if (st.ref != null) TextButton({
                            plansScreenShow(payFor, status, PayPhase.APPROVE, "Checking…", "Looking for your payment", st.ref)
                            scope.launch(block = PlansScreenFollowBlock(st.ref, context, payFor, status))
                        }) { Text("I've approved it") }
                        else -> Text("One moment…", color = F.muted, fontSize = 13.sp)
                    }
                }
            }()
        }
    }
}

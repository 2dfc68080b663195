/*
 * The CRM pipeline: loads GET /v1/crm into one snapshot, shows the filter chips
 * (CrmFilterChipsItem) over the deals that match, and opens a deal for won / lost / reopen /
 * delete (dealStatusAction, CrmDealActionLambda through act) or for edits (dealEditAction). New
 * deals go through savePipelineDeal, pipeline stages through savePipeline. With team set the screen
 * is a team tab, so it has no back arrow.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.Ctx
import com.galderel.app.data.ChatDeal
import com.galderel.app.data.GalderelApi
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.Card
import com.galderel.app.ui.components.EmptyState
import com.galderel.app.ui.components.NavyButton
import com.galderel.app.ui.components.SkeletonRows
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/** Loads the CRM snapshot into [crm]; loading is on while the call runs, a failure goes to [error]. */
internal suspend fun load(
    loading: MutableState<Boolean>,
    crm: MutableState<GalderelApi.Crm?>,
    error: MutableState<String?>,
) {
    loading.value = true
    GalderelApi.crm()
        .onSuccess { crm.value = it; error.value = null; CrmCache.last = it }
        .onFailure { error.value = it.message ?: "Couldn't load the pipeline." }
    loading.value = false
}

/** Runs a deal action in [scope] through runCrmAction: toast [msg] on success, then reload. */
internal fun act(
    scope: CoroutineScope,
    toast: MutableState<String?>,
    loading: MutableState<Boolean>,
    crm: MutableState<GalderelApi.Crm?>,
    error: MutableState<String?>,
    msg: String?,
    block: suspend () -> Result<*>,
) {
    scope.launch { runCrmAction(block, msg, toast, loading, crm, error) }
}

/** One filter chip; [color] fills it when [selected]. */
@Composable
fun FilterChip(text: String, selected: Boolean, color: Color = F.navy, onClick: () -> Unit) {
    Text(
        text,
        Modifier.clip(RoundedCornerShape(999.dp)).background(if (selected) color else F.white)
            .border(1.5.dp, if (selected) color else F.line, RoundedCornerShape(999.dp))
            .clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 7.dp),
        color = if (selected) Color.White else F.ink,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/** Avatar fills, picked per name so a person keeps one colour. */
internal val AvatarColors = listOf(
    Color(0xFF0B2A8F), Color(0xFFFF8A00), Color(0xFF15803D), Color(0xFF7C3AED), Color(0xFFB91C1C), Color(0xFF0E7490),
)

/** The same fills under the name the mail screens give them. */
val AV_COLORS: ArrayList<Color> = ArrayList(AvatarColors)

/** A deal's round avatar: the initials of its name (or the last digits of its phone) on a fill. */
@Composable
fun Avatar(deal: GalderelApi.CrmDeal, size: Int) {
    val name = deal.name?.takeIf { it.isNotBlank() } ?: deal.phone.orEmpty().takeLast(2)
    val initials = name.split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() }.ifBlank { "?" }
    Box(
        Modifier.size(size.dp).clip(CircleShape).background(AvatarColors[(name.hashCode() and 0x7fffffff) % AvatarColors.size]),
        contentAlignment = Alignment.Center,
    ) {
        Text(initials, color = Color.White, fontSize = (size * 0.38f).sp, fontWeight = FontWeight.Bold)
    }
}

/** A small text action in [color]; [enabled] false greys it and ignores taps. */
@Composable
fun SmallAction(text: String, enabled: Boolean, color: Color = F.navy, onClick: () -> Unit) {
    Text(
        text,
        Modifier.clip(RoundedCornerShape(10.dp)).border(1.dp, (if (enabled) color else F.line), RoundedCornerShape(10.dp))
            .clickable(enabled = enabled, onClick = onClick).padding(horizontal = 10.dp, vertical = 6.dp),
        color = if (enabled) color else F.muted,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/** The channel a deal or contact came in on, by its key: the label shown beside it. */
val CRM_CH = mapOf(
    "sms" to "SMS", "whatsapp" to "WhatsApp", "messenger" to "Messenger", "instagram" to "Instagram",
    "telegram" to "Telegram", "web" to "Web",
)

/** One deal of the list: avatar, name, channel, title and due date, with [label] (its stage or status) and value at the end. */
@Composable
fun DealRow(deal: GalderelApi.CrmDeal, label: String, onClick: () -> Unit) {
    val today = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.util.Date())
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick), padding = 12.dp) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Avatar(deal, 40)
            Column(Modifier.weight(1f)) {
                Text(deal.name?.takeIf { it.isNotBlank() } ?: deal.phone ?: "—", color = F.ink, fontWeight = FontWeight.SemiBold)
                Text(listOfNotNull(CRM_CH[deal.channel] ?: deal.channel, deal.title?.takeIf { it.isNotBlank() }).joinToString(" · "), color = F.muted, fontSize = 13.sp)
                deal.due?.takeIf { it.isNotBlank() }?.let { Text("Due $it", color = if (it <= today) F.red else F.muted, fontSize = 12.sp) }
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(label, color = F.navy, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                if (deal.value > 0) Text(deal.value.toString(), color = F.ink, fontSize = 13.sp)
            }
        }
    }
}

// The pieces of the CRM list, as CrmLambda1 names them.

/** The summary over the list: the open deals, their value and the follow-ups due. */
@Suppress("UNCHECKED_CAST")
internal fun reportNineBlock(followUps: Int, classId: Int, pipeline: GalderelApi.CrmPipeline, open: ArrayList<Any?>): @Composable LazyItemScope.() -> Unit =
    { CrmSummaryRow(pipeline, open as ArrayList<GalderelApi.CrmDeal>, followUps) }

/** The filter chips (CrmFilterChipsItem). */
@Suppress("UNCHECKED_CAST")
internal fun crmScreenRows(
    open: ArrayList<Any?>, dueCount: Int, pipeline: GalderelApi.CrmPipeline, deals: List<Any?>, crm: GalderelApi.Crm,
    filter: MutableState<*>, pipeOpen: MutableState<*>,
): @Composable LazyItemScope.() -> Unit = {
    with(CrmFilterChipsItem(open as ArrayList<GalderelApi.CrmDeal>, dueCount, pipeline, deals as List<GalderelApi.CrmDeal>, crm, filter as MutableState<String>, pipeOpen as MutableState<Boolean>)) { Content() }
}

/** The search over the deals' names, phones and titles. */
@Suppress("UNCHECKED_CAST")
internal fun reportSixBlock(query: MutableState<*>, classId: Int, pipeline: GalderelApi.CrmPipeline): @Composable LazyItemScope.() -> Unit = {
    val q = query as MutableState<String>
    OutlinedTextField(q.value, { q.value = it }, Modifier.fillMaxWidth(), placeholder = { DriveScreenContent(4, pipeline)() }, singleLine = true)
}

/** What shows when no deal matches: a first-deal hint while there are none at all. */
internal fun reportSixBlock(deals: List<Any?>, pipeline: GalderelApi.CrmPipeline): @Composable LazyItemScope.() -> Unit = {
    if (deals.isEmpty()) EmptyState("No ${pipeline.item}s yet", "Add your first ${pipeline.item} with + Add ${pipeline.item}.")
    else EmptyState("Nothing here", "No ${pipeline.item}s match this filter.")
}

/** A row's key: [key] of the item at the index (classId 0), or of the index and the item. */
@Suppress("UNCHECKED_CAST")
internal fun crmItemsKey(key: Function<*>, items: List<*>, classId: Int): (Int) -> Any =
    if (classId == 0) CrmItemsLambda(items, key as (Any?) -> Any) else CrmItemsIndexedLambda(items, key as (Int, Any?) -> Any)

/** The key of one deal (CrmKtExternalSyntheticLambda7 #0: its id, else phone and stage). */
internal fun crmItemKeyLambda(classId: Int): (Any?) -> Any? = CrmKtExternalSyntheticLambda7(classId)

/** The content type of a row: the rows are all of one type. */
internal fun bubbleItemType(classId: Int, items: List<*>): (Int) -> Any? = { null }

/** One deal of the list (DealRow), opened into [open] on a tap. */
@Suppress("UNCHECKED_CAST")
internal fun navHostItem(items: List<*>, pipeline: GalderelApi.CrmPipeline, open: MutableState<*>, classId: Int): @Composable LazyItemScope.(Int) -> Unit = { i ->
    val deal = items[i] as GalderelApi.CrmDeal
    DealRow(deal, when (deal.status) { "open" -> deal.stage; "won" -> pipeline.won; else -> "Lost" }) { (open as MutableState<Any?>).value = deal }
}

@Composable
fun CrmScreen(ctx: Ctx, team: Boolean = false) {
    val scope = rememberCoroutineScope()
    val loading = remember { mutableStateOf(true) }
    val crm = remember { mutableStateOf(CrmCache.last) }
    val error = remember { mutableStateOf<String?>(null) }
    val toast = remember { mutableStateOf<String?>(null) }
    val filter = remember { mutableStateOf("open") }
    val pipeOpen = remember { mutableStateOf(false) }
    val adding = remember { mutableStateOf(false) }
    val selected = remember { mutableStateOf<GalderelApi.CrmDeal?>(null) }
    val query = remember { mutableStateOf("") }
    // Bumped by DealStagePicker after a saved move, so the pipeline is read again.
    val tick = remember { mutableIntStateOf(0) }
    LaunchedEffect(tick.intValue) { crmReload(loading, crm, error)(this) }
    LaunchedEffect(toast.value) { toast.value?.let { ctx.toast(it); toast.value = null } }

    val data = crm.value
    Column(Modifier.fillMaxSize().background(F.surface).padding(horizontal = 16.dp)) {
        val title = data?.pipeline?.label ?: "Deals"
        if (team) {
            Text(title, Modifier.padding(vertical = 12.dp), color = F.ink, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        } else {
            BackHeader(title, ctx::back)
        }
        error.value?.let { Text(it, color = F.red, fontSize = 13.sp) }
        if (data == null) {
            if (loading.value) SkeletonRows(4, Modifier.fillMaxWidth())
            return@Column
        }
        val deals = data.deals
        val open = ArrayList(deals.filter { it.status == "open" })
        val today = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.util.Date())
        val due = open.filter { !it.due.isNullOrBlank() && it.due <= today }
        val q = query.value.trim()
        val byFilter = when {
            filter.value == "open" -> open
            filter.value == "due" -> due
            filter.value == "won" -> deals.filter { it.status == "won" }
            filter.value == "lost" -> deals.filter { it.status == "lost" }
            filter.value.startsWith("stage:") -> open.filter { "stage:" + it.stage == filter.value }
            else -> open
        }
        val shown = byFilter.filter { d -> q.isEmpty() || listOfNotNull(d.name, d.phone, d.title).any { it.contains(q, ignoreCase = true) } }
        @Suppress("UNCHECKED_CAST")
        NavyButton("+ Add ${data.pipeline.item}", CrmKtExternalSyntheticLambda2(0, adding as MutableState<Any?>), Modifier.fillMaxWidth())
        // CrmLambda1 lays the list out: summary, filter chips, search, an empty state, the deals.
        @Suppress("UNCHECKED_CAST")
        LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            CrmLambda1(shown, data.pipeline, open as ArrayList<Any?>, due.size, deals, data, filter, pipeOpen, query, selected)(this)
            item { Spacer(Modifier.height(24.dp)) }
        }
    }

    // The dialogs save on the screen's scope: their own ends when they close, before the reload.
    selected.value?.let { deal -> DealSheet(deal, data?.pipeline, scope, toast, loading, crm, error, selected, tick) }
    if (adding.value && data != null) NewDealDialog(data, scope, adding, toast, loading, crm, error)
    // The save (savePipeline closes the sheet, then reloads) runs on the screen's scope.
    if (pipeOpen.value && data != null) PipelineSheet(data, data.categories, { pipeOpen.value = false }) { c, l ->
        scope.async { savePipeline(c, l, pipeOpen, toast, loading, crm, error) }.await()
    }
}

/** The opened deal: move its stage, edit its title, value, due date and note, or change its status. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun DealSheet(
    deal: GalderelApi.CrmDeal, pipeline: GalderelApi.CrmPipeline?, scope: CoroutineScope, toast: MutableState<String?>, loading: MutableState<Boolean>,
    crm: MutableState<GalderelApi.Crm?>, error: MutableState<String?>, selected: MutableState<GalderelApi.CrmDeal?>, tick: MutableIntState,
) {
    val title = remember(deal.id) { mutableStateOf(deal.title ?: "") }
    val value = remember(deal.id) { mutableStateOf(if (deal.value == 0.0) "" else deal.value.toString()) }
    val due = remember(deal.id) { mutableStateOf(deal.due ?: "") }
    val note = remember(deal.id) { mutableStateOf("") }
    val close = { selected.value = null }
    AlertDialog(
        onDismissRequest = close,
        title = { Text(deal.name ?: deal.phone ?: "Deal") },
        text = {
            // Scrolls, so that a small screen does not squeeze the last rows to nothing.
            Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                deal.phone?.let { Text(it, color = F.muted) }
                // The stage: a tap moves the deal there through DealStagePicker.
                if (deal.status == "open") FlowRow(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    pipeline?.stages.orEmpty().forEach { s ->
                        FilterChip(s, deal.stage == s) {
                            close()
                            scope.launch { DealStagePicker(ChatDeal(deal.id, deal.stage, deal.status), s, deal.status, toast, tick, error).pick() }
                        }
                    }
                }
                OutlinedTextField(title.value, { title.value = it }, label = { Text("Title") }, singleLine = true)
                OutlinedTextField(value.value, { value.value = it }, label = { Text("Value") }, singleLine = true)
                OutlinedTextField(due.value, { due.value = it }, label = { Text("Due (YYYY-MM-DD)") }, singleLine = true)
                OutlinedTextField(note.value, { note.value = it }, label = { Text("Note") })
                deal.notes.forEach { Text(it, color = F.muted, fontSize = 12.sp) }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (deal.status == "open") {
                        SmallAction("Won", true, F.green) { close(); act(scope, toast, loading, crm, error, "Marked as won") { dealStatusAction(deal, 0) } }
                        SmallAction("Lost", true, F.muted) { close(); CrmDealActionLambda(0, deal, scope, toast, loading, crm, error)() }
                    } else {
                        SmallAction("Reopen", true) { close(); CrmDealActionLambda(1, deal, scope, toast, loading, crm, error)() }
                    }
                    SmallAction("Delete", true, F.red) { close(); act(scope, toast, loading, crm, error, "Deleted") { dealStatusAction(deal, 1) } }
                }
            }
        },
        confirmButton = {
            TextButton({
                close()
                val v = value.value.toDoubleOrNull() ?: deal.value
                act(scope, toast, loading, crm, error, "Saved") { dealEditAction(deal, v, title, due, note) }
            }) { Text("Save") }
        },
        dismissButton = { TextButton(close) { Text("Close") } },
    )
}

/** The new-deal form, sent by savePipelineDeal. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun NewDealDialog(
    data: GalderelApi.Crm, scope: CoroutineScope, adding: MutableState<Boolean>, toast: MutableState<String?>, loading: MutableState<Boolean>,
    crm: MutableState<GalderelApi.Crm?>, error: MutableState<String?>,
) {
    val name = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val title = remember { mutableStateOf("") }
    val value = remember { mutableStateOf("") }
    val stage = remember { mutableStateOf(data.pipeline.stages.firstOrNull() ?: "") }
    val err = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = { adding.value = false },
        title = { Text("New ${data.pipeline.item}") },
        text = {
            // Scrolls, so that a small screen does not squeeze the last rows to nothing.
            Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedTextField(name.value, { name.value = it }, label = { Text("Name") }, singleLine = true)
                OutlinedTextField(phone.value, { phone.value = it }, label = { Text("Phone") }, singleLine = true)
                OutlinedTextField(title.value, { title.value = it }, label = { Text("Title") }, singleLine = true)
                OutlinedTextField(value.value, { value.value = it }, label = { Text("Value") }, singleLine = true)
                // Wrapped, so that every stage is in reach however many there are.
                FlowRow(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    data.pipeline.stages.forEach { s -> FilterChip(s, stage.value == s) { stage.value = s } }
                }
                err.value?.let { Text(it, color = F.red, fontSize = 13.sp) }
            }
        },
        confirmButton = {
            // ClickAction #0 checks the form (a name or a phone) and adds the deal through savePipelineDeal.
            @Suppress("UNCHECKED_CAST")
            TextButton(ClickAction(0, scope, name as MutableState<Any?>, phone as MutableState<Any?>, err as MutableState<Any?>, busy as MutableState<Any?>,
                title as MutableState<Any?>, value as MutableState<Any?>, stage as MutableState<Any?>, adding as MutableState<Any?>, toast as MutableState<Any?>,
                loading, crm, error), enabled = busy.value != true) { Text("Add") }
        },
        dismissButton = { TextButton({ adding.value = false }) { Text("Cancel") } },
    )
}

/**
 * Edits the pipeline: its category and its stages (moved and removed by PipelineSheetAction, added
 * by name). Save is ChannelsLambda6 #1 (at least two stages), through pipelineSave, which sends the
 * stages only when they were edited or the category stayed, and hands them to [save].
 */
@Suppress("UNCHECKED_CAST")
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PipelineSheet(crm: GalderelApi.Crm, categories: List<GalderelApi.CrmCategory>, onClose: () -> Unit, save: suspend (String, List<String>?) -> Result<Any?>) {
    val scope = rememberCoroutineScope()
    val stages = remember { mutableStateListOf<Any?>().apply { addAll(crm.pipeline.stages) } }
    val edited = remember { mutableStateOf(false) }
    val cat = remember { mutableStateOf(crm.category) }
    val fresh = remember { mutableStateOf("") }
    val err = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text("Pipeline") },
        text = {
            // Scrolls, so that a small screen does not squeeze the last rows to nothing.
            Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                if (categories.isNotEmpty()) FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    categories.forEach { c -> FilterChip(c.name, cat.value == c.id) { cat.value = c.id } }
                }
                stages.toList().forEachIndexed { i, s ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(s as String, Modifier.weight(1f), color = F.ink)
                        if (i > 0) TextButton(PipelineSheetAction(stages, i, edited, 0)) { Text("↑") }
                        if (i < stages.size - 1) TextButton(PipelineSheetAction(stages, i, edited, 1)) { Text("↓") }
                        TextButton(PipelineSheetAction(stages, i, edited, 2)) { Text("✕", color = F.red) }
                    }
                }
                OutlinedTextField(fresh.value, { fresh.value = it }, label = { Text("New stage") }, singleLine = true)
                TextButton({ fresh.value.trim().takeIf { it.isNotBlank() && it !in stages }?.let { stages.add(it); edited.value = true }; fresh.value = "" }) { Text("Add stage") }
                err.value?.let { Text(it, color = F.red, fontSize = 13.sp) }
            }
        },
        confirmButton = {
            // ChannelsLambda6 #1 keeps at least two stages, then saves through pipelineSave.
            TextButton({ ChannelsLambda6(stages as SnapshotStateList<String>, scope, err, busy, save as Function3<*, *, *, *>, cat.value != crm.category, cat as MutableState<Any?>, edited as MutableState<Any?>)() }, enabled = !busy.value) { Text("Save") }
        },
        dismissButton = { TextButton(onClose) { Text("Cancel") } },
    )
}

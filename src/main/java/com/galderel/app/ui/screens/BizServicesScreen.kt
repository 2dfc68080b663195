/*
 * Business profile wizard, step 3 (route biz3): the services and products the business sells.
 * A row opens its form through ServiceEditAction (the kind and the kind's detail fields through
 * KindSelectAction, FieldValueAction and DetailFieldUpdate, photos through uploadPickedImage);
 * the form saves (itemFormSave) through ServiceSaveAction and a row goes through
 * RemoveItemAction; each change is put in the profile and saved by commit, which puts the earlier
 * list back when the save fails (CommitTask). Finish saves the whole profile (saveBusinessProfile), which goes
 * home once the shop page is live.
 */
package com.galderel.app.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.Ctx
import com.galderel.app.data.Service
import com.galderel.app.ui.components.BackHeader
import com.galderel.app.ui.components.Card
import com.galderel.app.ui.components.GhostButton
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.components.Pill
import com.galderel.app.ui.theme.F
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.launch
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Puts [services] in the profile and saves it (POST /v1/business); when the save fails the list
 * from before comes back and [onError] gets the message.
 */
fun commit(ctx: Ctx, services: List<Service>, onError: (String) -> Unit) {
    val before = ctx.state.profile.services
    profile(ctx) { it.copy(services = services) }
    ctx.vm.launchIo(CommitTask(ctx, onError, before, 0))
}

/** Saves the item form: the typed price goes into the item, which goes to [onSaved]. */
fun itemFormSave(onSaved: (Service) -> Unit, price: MutableState<String>, d: MutableState<Service>) {
    onSaved(d.value.copy(price = price.value.trim()))
}

@Suppress("UNCHECKED_CAST")
@Composable
fun BizServicesScreen(ctx: Ctx) {
    val p = ctx.state.profile
    val list = p.services
    val scope = rememberCoroutineScope()
    val editing = remember { mutableStateOf<Any?>(null) }
    val newKind = remember { mutableStateOf<Any?>(null) }
    val deleting = remember { mutableStateOf<Int?>(null) }
    val error = remember { mutableStateOf<Any?>(null) }
    val failed = remember { mutableStateOf(false) }
    val result = remember { mutableStateOf<String?>(null) }
    val saving = remember { mutableStateOf(false) }
    Column(
        Modifier.fillMaxSize().background(F.surface).verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        BackHeader("Services & prices", ctx::back)
        Stepper(3)
        list.forEachIndexed { i, s ->
            Card(Modifier.fillMaxWidth().clickable(onClick = ServiceEditAction(s, i, newKind, editing)), padding = 14.dp) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(s.name, fontWeight = FontWeight.SemiBold)
                        Text(listOf(s.price, s.note).filter { it.isNotBlank() }.joinToString(" · "), color = F.muted, fontSize = 12.sp)
                    }
                    TextButton(RemoveItemAction(i, deleting, ctx, list, error as MutableState<String?>)) { Text("Remove") }
                }
            }
        }
        val index = editing.value as Int?
        if (index != null) {
            ItemForm(ctx, list, index, newKind, editing, error)
        } else {
            GhostButton("Add a product or service", {
                newKind.value = "product"
                editing.value = list.size
            }, Modifier.fillMaxWidth())
        }
        (error.value as String?)?.let { Text(it, color = F.red, fontSize = 12.sp) }
        result.value?.let { Text(it, color = if (failed.value) F.red else F.green, fontSize = 13.sp) }
        PrimaryButton(if (saving.value) "Saving…" else "Finish", enabled = !saving.value && p.name.isNotBlank()) {
            saving.value = true
            scope.launch { saveBusinessProfile(ctx, ctx.state.profile, failed, result, saving) }
        }
    }
}

/**
 * The item form for the item at [index] of [list] ([list].size for a new one): kind, name, price,
 * details, the kind's detail fields and photos; saving puts it in the list and clears [editing].
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ItemForm(ctx: Ctx, list: List<Service>, index: Int, newKind: MutableState<Any?>, editing: MutableState<Any?>, error: MutableState<Any?>) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val old = list.getOrNull(index)
    // The item being edited; kind and detail changes go through KindSelectAction,
    // FieldValueAction and DetailFieldUpdate.
    val draft = remember(index) { mutableStateOf(old ?: Service("", "", "", kind = newKind.value as String? ?: "product")) }
    val d = draft.value
    val price = remember(index) { mutableStateOf(old?.price ?: "") }
    // Photos upload as soon as they are picked (uploadPickedImage); a save asked for while
    // some are still on their way waits for the last one.
    val local = remember(index) { mutableStateMapOf<String, String>() }
    val uploading = remember(index) { mutableStateOf(0) }
    val saveWhenSent = remember(index) { mutableStateOf(false) }
    val onSaved: (Service) -> Unit = { s ->
        ServiceSaveAction(list, index, ctx, error, editing)(s.copy(name = s.name.trim(), note = s.note.trim()))
    }
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            val tmp = uri.toString()
            draft.value = draft.value.copy(images = draft.value.images + tmp)
            uploading.value += 1
            scope.launch { uploadPickedImage(context, uri, local, tmp, draft, error as MutableState<String?>, uploading, saveWhenSent, onSaved, price) }
        }
    }
    Card(Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(if (old == null) "New item" else "Edit item", Modifier.weight(1f), fontWeight = FontWeight.Bold)
            IconButton({ editing.value = null }, content = CatalogComposables.lambda_12)
        }
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            ITEM_KINDS.forEach { spec ->
                val on = d.kind == spec.key
                Pill("${spec.emoji} ${spec.label}", if (on) F.navy else F.tint, if (on) Color.White else F.navy,
                    Modifier.clickable { KindSelectAction(spec, draft as MutableState<Any?>, 0)(); newKind.value = spec.key })
            }
        }
        OutlinedTextField(d.name, { draft.value = draft.value.copy(name = it) }, Modifier.fillMaxWidth(), label = { Text("Name") }, singleLine = true)
        OutlinedTextField(price.value, { price.value = it }, Modifier.fillMaxWidth(), label = { Text("Price") }, singleLine = true)
        OutlinedTextField(d.note, { draft.value = draft.value.copy(note = it) }, Modifier.fillMaxWidth(), label = { Text("Details") })
        ITEM_KINDS.firstOrNull { it.key == d.kind }?.fields?.forEach { spec ->
            if (spec.type == "one") {
                OutlinedTextField(
                    d.details[spec.key]?.jsonPrimitive?.contentOrNull ?: "",
                    FieldValueAction({ s -> if (s != null) draft.value = s }, d, spec),
                    Modifier.fillMaxWidth(), label = { Text(spec.label) }, singleLine = true,
                    placeholder = { Text(spec.hint.ifBlank { spec.options.joinToString(", ") }) },
                )
            } else {
                val entry = remember(index, spec.key) { mutableStateOf("") }
                Text(spec.label, color = F.muted, fontSize = 12.sp)
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    d.list(spec.key).forEach { v ->
                        Pill("$v ✕", modifier = Modifier.clickable(onClick = DetailFieldUpdate({ draft.value = it }, spec, d, true, v)))
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(entry.value, { entry.value = it.take(40) }, Modifier.weight(1f), singleLine = true)
                    TextButton({
                        if (entry.value.isNotBlank()) DetailFieldUpdate({ draft.value = it }, spec, d, false, entry.value.trim())()
                        entry.value = ""
                    }) { Text("Add") }
                }
            }
        }
        GhostButton(if (uploading.value > 0) "Sending photos…" else "Add photo (${d.images.size})", { photoPicker.launch("image/*") }, Modifier.fillMaxWidth())
        PrimaryButton(if (saveWhenSent.value) "Saving after the photos…" else "Save item", enabled = d.name.isNotBlank()) {
            if (uploading.value > 0) saveWhenSent.value = true else itemFormSave(onSaved, price, draft)
        }
    }
}

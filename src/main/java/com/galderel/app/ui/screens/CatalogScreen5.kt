/*
 * Builds the bottom-sheet bodies for the catalog screen: a two-column item-kind picker, an
 * audience list with radio marks, a read-only dropdown field and a SIM chooser. None of them holds
 * its own state; each reads and writes the MutableState or callbacks its caller passes in, so the
 * caller decides when sheets open and close. The kind picker only stages a choice in pick until
 * Continue hands it on. The dropdown field has to run inside an ExposedDropdownMenuBox, because
 * that scope supplies menuAnchor and ExposedDropdownMenu.
 */
package com.galderel.app.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.data.AppState
import com.galderel.app.data.Settings
import com.galderel.app.data.Audience
import com.galderel.app.data.SimInfo
import com.galderel.app.data.Sims
import com.galderel.app.ui.components.AudienceIcon
import com.galderel.app.ui.components.PrimaryButton
import com.galderel.app.ui.components.look
import com.galderel.app.ui.theme.F

// ── Item kind picker: two kinds per row, then a continue button ─────────────
@Composable
internal fun KindPickerBody(
    pick: MutableState<String>,
    newKind: MutableState<String>,
    picking: MutableState<Boolean>,
    editing: MutableState<Boolean>,
) {
    Column(modifier = Modifier.padding(horizontal = 16.dp).padding(bottom = 20.dp).navigationBarsPadding()) {
        Text("What are you adding?", fontSize = 19.sp, fontWeight = FontWeight.Bold)
        Text("Each type asks for the details customers want to know.",
            color = F.muted, fontSize = 13.sp)
        Spacer(Modifier.height(12.dp))
        // chunked(2) makes rows of two kinds, and the two weight(1f) cards split a row evenly;
        // with an odd number of kinds the last row holds a single card.
        for (row in ITEM_KINDS.chunked(2)) {
            Row(
                modifier = Modifier.padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                for (spec in row) {
                    // A card counts as selected when its key equals pick.value, which gives it the
                    // tint background, a 2dp navy border and a navy label. Tapping a card only
                    // rewrites pick, so nothing leaves this sheet until Continue.
                    val on = spec.key == pick.value
                    Column(
                        modifier = Modifier.weight(1f).height(104.dp).clip(RoundedCornerShape(16.dp))
                            .background(if (on) F.tint else F.white)
                            .border(if (on) 2.dp else 1.5.dp, if (on) F.navy else F.line, RoundedCornerShape(16.dp))
                            .clickable { pick.value = spec.key }
                            .padding(12.dp)
                    ) {
                        Text(spec.emoji, fontSize = 24.sp)
                        Text(spec.label, color = if (on) F.navy else F.ink, fontSize = 14.sp,
                            fontWeight = FontWeight.Bold)
                        Text(spec.blurb, color = F.muted, fontSize = 11.sp, lineHeight = 14.sp)
                    }
                }
            }
        }
        Spacer(Modifier.height(6.dp))
        PrimaryButton(
            label = "Continue",
            onClick = {
                newKind.value = pick.value
                picking.value = false
                editing.value = true
            },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

// ── Audience picker ─────────────────────────────────────────────────────────
@Composable
internal fun AudiencePickerBody(
    options: List<Audience>, picked: Audience, onPick: (Audience) -> Unit, open: MutableState<Boolean>
) {
    Column(modifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 24.dp)) {
        Text("Who gets replies?",
            color = F.ink, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold,
            modifier = Modifier.padding(start = 8.dp, bottom = 8.dp))
        for (a in options) {
            // Selection is plain equality with picked, and it drives both the faint navy row
            // background and the filled inner dot.
            val on = a == picked
            Row(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
                    .background(if (on) F.navy.copy(alpha = 0.06f) else Color.Transparent)
                    .clickable {
                        // The choice goes to the caller first and then the sheet closes itself, so
                        // every tap ends the picker, even a tap on the row that is already
                        // selected.
                        onPick(a)
                        open.value = false
                    }
                    .padding(horizontal = 10.dp, vertical = 11.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                AudienceIcon(a)
                Column(modifier = Modifier.weight(1f)) {
                    Text(a.label, color = F.ink, fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold)
                    Text(look(a).meaning, color = F.muted, fontSize = 12.sp)
                }
                // This is a 22dp ring, navy when selected; inside it an 11dp navy dot is drawn
                // only for the picked row.
                Box(
                    modifier = Modifier.size(22.dp).clip(CircleShape)
                        .border(2.dp, if (on) F.navy else F.lineStrong, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    if (on) Box(modifier = Modifier.size(11.dp).clip(CircleShape)
                        .background(F.navy))
                }
            }
        }
    }
}

// ── Read-only dropdown field with its menu ──────────────────────────────────
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.ProfileDropdownField(
    value: String,
    expanded: MutableState<Boolean>,
    label: @Composable () -> Unit,
    placeholder: @Composable () -> Unit,
    leadingIcon: @Composable () -> Unit,
    menuItems: @Composable ColumnScope.() -> Unit,
) {
    val shape = RoundedCornerShape(14.dp)
    // Only the text and border colours change between focused and unfocused states; every other
    // colour keeps the Material default.
    val colors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = F.ink,
        unfocusedTextColor = F.ink,
        focusedBorderColor = F.navy,
        unfocusedBorderColor = F.lineStrong,
    )
    // onValueChange discards input and readOnly is set, so the shown text changes only when the
    // caller passes a new value. menuAnchor places the menu under this field.
    OutlinedTextField(
        value = value,
        onValueChange = {},
        modifier = Modifier.fillMaxWidth().menuAnchor(),
        readOnly = true,
        label = label,
        placeholder = placeholder,
        leadingIcon = leadingIcon,
        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value) },
        shape = shape,
        colors = colors,
    )
    // Only a dismiss request closes the menu here; choosing an item leaves expanded true unless
    // menuItems sets it false itself.
    ExposedDropdownMenu(
        expanded = expanded.value,
        onDismissRequest = { expanded.value = false },
        containerColor = F.white,
        content = menuItems,
    )
}

// ── Send-from SIM sheet ─────────────────────────────────────────────────────
@Composable
internal fun SendFromSheetBody(
    appState: AppState,
    context: Context,
    onAction: () -> Unit,
    onSelect: (SimInfo) -> Unit,
) {
    // remember runs Sims.list once while this body stays in composition, so the list is not
    // re-read on recomposition. It is a var because the fallback below replaces it each time the
    // list comes back empty.
    var sims = remember { Sims.list(context) }
    val settings = appState.settings
    // No SIM reported: fall back to the configured slot
    if (sims.isEmpty()) {
        // The fallback builds one entry from settings.simSlot labelled "SIM", so SendFromSheet
        // always gets at least one row.
        sims = listOf(SimInfo(settings.simSlot, -1, "SIM", null))
    }
    SendFromSheet(settings, sims, onAction, onSelect)
}

/**
 * The SIMs to send from: one row each, the one in [settings] marked; a tap hands the SIM to
 * [onSelect], and Done runs [onAction].
 */
@Composable
internal fun SendFromSheet(settings: Settings, sims: List<SimInfo>, onAction: () -> Unit, onSelect: (SimInfo) -> Unit) {
    Column(modifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 24.dp)) {
        Text("Send from", color = F.ink, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold,
            modifier = Modifier.padding(start = 8.dp, bottom = 8.dp))
        for (sim in sims) {
            val on = sim.slot == settings.simSlot
            Row(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
                    .background(if (on) F.navy.copy(alpha = 0.06f) else Color.Transparent)
                    .clickable { onSelect(sim) }.padding(horizontal = 10.dp, vertical = 11.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(sim.label, color = F.ink, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    sim.number?.let { Text(it, color = F.muted, fontSize = 12.sp) }
                }
                if (on) Text("✓", color = F.navy, fontWeight = FontWeight.Bold)
            }
        }
        PrimaryButton(label = "Done", onClick = onAction, modifier = Modifier.fillMaxWidth().padding(top = 8.dp))
    }
}

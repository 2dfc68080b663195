/*
 * Draws a tappable card showing the current reply audience and, on tap, a modal bottom sheet
 * listing the allowed audiences to pick from. Each audience maps through look to one icon, tint
 * and one-line meaning, which the card, the sheet rows and AudienceIcon all reuse so they always
 * match. The picker holds only whether the sheet is open; the chosen audience is owned by the
 * caller, which must feed the new value back as selected after onSelect fires. For CUSTOM, an
 * extra row lets the caller open its own people chooser and shows how many are chosen.
 */
package com.galderel.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FormatListBulleted
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.HelpOutline
import androidx.compose.material.icons.outlined.HowToReg
import androidx.compose.material.icons.outlined.NewReleases
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.data.Audience
import com.galderel.app.ui.theme.F

/** A single visual identity for each audience, used in both the card and the sheet. */
data class AudienceLook(val icon: ImageVector, val color: Color, val meaning: String)

/**
 * The when is an expression with no else branch, so every Audience case must be listed here or the
 * code will not compile, and each case has exactly one look.
 */
fun look(audience: Audience): AudienceLook = when (audience) {
    Audience.ALL_INCOMING ->
        AudienceLook(Icons.Outlined.Groups, Color(0xFF0B2A8F), "Every caller and texter gets a reply")
    Audience.NON_SAVED ->
        AudienceLook(Icons.Outlined.HelpOutline, Color(0xFFEA580C), "Only numbers not in your contacts")
    Audience.KNOWN_CONTACTS ->
        AudienceLook(Icons.Outlined.HowToReg, Color(0xFF16A34A), "Only people saved on your phone")
    Audience.FIRST_TIME_UNKNOWN ->
        AudienceLook(Icons.Outlined.NewReleases, Color(0xFF7C3AED), "Only someone's first message to you")
    Audience.CUSTOM ->
        AudienceLook(Icons.Outlined.FormatListBulleted, Color(0xFF0891B2), "Only the people you choose")
}

/** A rounded tile tinted with the audience colour, holding the audience icon. */
@Composable
fun AudienceIcon(audience: Audience) {
    // The tile background is the audience colour at 12% alpha while the icon uses the full colour,
    // giving a light tile with a strong glyph.
    val audienceLook = look(audience)
    Box(
        Modifier.size(38.dp).clip(RoundedCornerShape(11.dp)).background(audienceLook.color.copy(alpha = 0.12f)),
        contentAlignment = Alignment.Center,
    ) { Icon(audienceLook.icon, null, Modifier.size(20.dp), tint = audienceLook.color) }
}

/** The pickable row: a styled, icon-led card. Tapping opens a bottom sheet with the options. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AudiencePicker(
    selected: Audience,
    options: List<Audience>,
    onSelect: (Audience) -> Unit,
    chosenCount: Int = 0,
    onChoosePeople: (() -> Unit)? = null,
) {
    // Held with remember, so the sheet survives recomposition but is closed again if the
    // composable leaves composition; nothing outside can open it.
    var open by remember { mutableStateOf(false) }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The clip comes before background so the fill takes the rounded shape, and clickable sits
        // before padding so the whole padded card is the tap target.
        Row(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(16.dp)).background(F.white)
                .border(1.dp, F.line, RoundedCornerShape(16.dp))
                .clickable { open = true }
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            AudienceIcon(selected)
            Column(Modifier.weight(1f)) {
                Text(selected.label, color = F.ink, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text(look(selected).meaning, color = F.muted, fontSize = 12.sp)
            }
            Text("Change ›", color = F.navy, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
        // The chooser row appears only when CUSTOM is selected and the caller supplied a callback;
        // passing null hides it even for CUSTOM.
        if (selected == Audience.CUSTOM && onChoosePeople != null) {
            // With chosenCount 3 this reads "+ Choose people (3 chosen) ›"; with 0 or a negative
            // count the bracket is dropped, giving "+ Choose people ›".
            val label = "+ Choose people" + (if (chosenCount > 0) " ($chosenCount chosen)" else "") + " ›"
            Text(
                label,
                color = F.navy, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp)).background(F.white)
                    .border(1.dp, F.line, RoundedCornerShape(12.dp))
                    .clickable { onChoosePeople() }.padding(12.dp),
            )
        }
    }
    // The sheet is composed only while open is true; a swipe down or a tap outside triggers
    // onDismissRequest, which closes it without changing the selection.
    if (open) {
        ModalBottomSheet(onDismissRequest = { open = false }, containerColor = F.white) {
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                Column {
                    Text("Who can Examply reply to?", color = F.ink, fontSize = 19.sp, fontWeight = FontWeight.ExtraBold)
                    Spacer(Modifier.height(3.dp))
                    Text("Pick one. You can change it anytime.", color = F.muted, fontSize = 13.sp)
                }
                // Rows follow the order of options; if selected is not in the list, no row is
                // highlighted or ticked.
                options.forEach { option ->
                    val isSel = option == selected
                    // A selected row gets a faint navy fill and a thicker 1.5 dp navy border,
                    // while the others keep the plain 1 dp line border.
                    Row(
                        Modifier.fillMaxWidth()
                            .clip(RoundedCornerShape(15.dp))
                            .background(if (isSel) F.navy.copy(alpha = 0.06f) else F.white)
                            .border(if (isSel) 1.5.dp else 1.dp, if (isSel) F.navy.copy(alpha = 0.25f) else F.line, RoundedCornerShape(15.dp))
                            .clickable { onSelect(option); open = false }
                            .padding(horizontal = 14.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        AudienceIcon(option)
                        Column(Modifier.weight(1f)) {
                            Text(option.label, color = F.ink, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                            Text(look(option).meaning, color = F.muted, fontSize = 12.sp)
                        }
                        // Only the row equal to selected shows the tick.
                        if (isSel) Text("✓", color = F.navy, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
                    }
                }
                // Adds room at the bottom of the sheet so the last row does not sit against the
                // edge.
                Spacer(Modifier.height(12.dp))
            }
        }
    }
}

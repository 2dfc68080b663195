/*
 * The small building blocks screens share: a bordered Card, a Segmented tab row, a Pill, an
 * IconTile, a thin ProgressBar, the Primary, Navy and Ghost buttons, a BackHeader, an EmptyState,
 * a SectionLabel, a labelled GalderelSwitch and an InfoButton that opens an info sheet. Colors
 * come from F, so every piece follows the dark flag. ConnectFlow is the state rememberConnectFlow
 * keeps for a connect round-trip through another app.
 */
package com.galderel.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.ui.screens.info
import com.galderel.app.ui.theme.F

/** A rounded card: [background] fill, a 1dp [borderColor] outline and [padding] inside. */
@Composable
fun Card(
    modifier: Modifier = Modifier,
    background: Color = F.white,
    borderColor: Color = F.line,
    radius: Dp = 20.dp,
    padding: Dp = 16.dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier.clip(RoundedCornerShape(radius)).background(background)
            .border(1.dp, borderColor, RoundedCornerShape(radius))
            .padding(padding),
        content = content,
    )
}

/** Equal-width tabs in a rounded track; the [selected] index is filled with [activeColor]. */
@Composable
fun Segmented(
    items: List<String>,
    selected: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    activeColor: Color = F.navy,
    textActive: Color = Color.White,
) {
    Row(
        modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(F.surface2).padding(3.dp),
    ) {
        items.forEachIndexed { i, label ->
            val on = i == selected
            Box(
                Modifier.weight(1f).clip(RoundedCornerShape(10.dp))
                    .background(if (on) activeColor else Color.Transparent)
                    .clickable { onSelect(i) }
                    .padding(vertical = 8.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(label, color = if (on) textActive else F.muted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/** A short bold label on a rounded [bg] fill, drawn in [fg]. */
@Composable
fun Pill(text: String, bg: Color = F.tint, fg: Color = F.navy, modifier: Modifier = Modifier) {
    Text(
        text,
        modifier.clip(RoundedCornerShape(999.dp)).background(bg).padding(horizontal = 10.dp, vertical = 4.dp),
        color = fg, fontSize = 12.sp, fontWeight = FontWeight.Bold,
    )
}

/** An icon in [tint] centred on a rounded [bg] tile of [size]. */
@Composable
fun IconTile(vector: ImageVector, tint: Color = F.tint, bg: Color = F.navy, size: Dp = 40.dp) {
    Box(
        Modifier.size(size).clip(RoundedCornerShape(size * 0.3f)).background(bg),
        contentAlignment = Alignment.Center,
    ) { Icon(vector, null, Modifier.size(size * 0.55f), tint = tint) }
}

/** A rounded bar of [height]: [progress] (0 to 1) of it filled with [color] over [track]. */
@Composable
fun ProgressBar(
    progress: Float,
    color: Color = F.navy,
    track: Color = F.line,
    height: Dp = 6.dp,
    modifier: Modifier = Modifier,
) {
    Box(modifier.fillMaxWidth().height(height).clip(RoundedCornerShape(height)).background(track)) {
        Box(Modifier.fillMaxWidth(progress.coerceIn(0f, 1f)).fillMaxHeight().clip(RoundedCornerShape(height)).background(color))
    }
}

/** The main call to action: a full-width orange button, with an optional leading [icon]. */
@Composable
fun PrimaryButton(
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    icon: ImageVector? = null,
    onClick: () -> Unit,
) {
    Button(
        onClick, modifier.fillMaxWidth().height(52.dp), enabled,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(containerColor = F.Orange, contentColor = F.OnOrange),
    ) {
        if (icon != null) {
            Icon(icon, null, Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
        }
        Text(label, fontWeight = FontWeight.Bold)
    }
}

/** A navy button with white text. */
@Composable
fun NavyButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    Button(
        onClick, modifier, enabled,
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = F.navy, contentColor = Color.White),
    ) { Text(text, fontWeight = FontWeight.SemiBold) }
}

/** An outlined button without fill; its label and outline take [tint]. */
@Composable
fun GhostButton(label: String, onClick: () -> Unit, modifier: Modifier = Modifier, tint: Color = F.navy) {
    OutlinedButton(
        onClick, modifier,
        shape = RoundedCornerShape(14.dp),
        border = BorderStroke(1.dp, tint.copy(alpha = 0.4f)),
    ) { GhostButtonContent(tint.value.toLong(), label)(this) }
}

/** A back arrow, the screen [title], and any trailing [content] at the end of the row. */
@Composable
fun BackHeader(
    title: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit = emptyRowContent,
) {
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onBack, content = componentLambda4)
        Text(title, Modifier.weight(1f), color = F.ink, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        content()
    }
}

/** A centred bold [title] over a muted explanation, for a list with nothing in it. */
@Composable
fun EmptyState(title: String, body: String, modifier: Modifier = Modifier) {
    Column(
        modifier.fillMaxWidth().padding(vertical = 32.dp, horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(title, color = F.ink, fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Text(body, color = F.muted, fontSize = 13.sp, lineHeight = 18.sp, textAlign = TextAlign.Center)
    }
}

/** An upper-case muted heading over a group of settings rows. */
@Composable
fun SectionLabel(text: String) {
    Text(text.uppercase(), Modifier.padding(start = 4.dp, top = 8.dp), style = MaterialTheme.typography.labelSmall)
}

/** A switch whose track takes [color] when on; [label] is what screen readers call it. */
@Composable
fun GalderelSwitch(checked: Boolean, onChange: (Boolean) -> Unit, label: String, color: Color = F.navy) {
    Switch(
        checked, onChange, Modifier.semantics { contentDescription = label },
        colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = color),
    )
}

/** A small "i" button that opens a sheet explaining [title] in [parts]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InfoButton(title: String, parts: List<InfoPart>, tint: Color = F.navy, description: String = "About $title") {
    val openSheet = remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    IconButton({ openSheet.value = true }, Modifier.size(32.dp)) {
        Icon(info, description, Modifier.size(18.dp), tint = tint)
    }
    if (openSheet.value) {
        ModalBottomSheet({ openSheet.value = false }, sheetState = sheetState, containerColor = F.white) {
            InfoSheetContent(title, parts, tint, sheetState, scope, openSheet)
        }
    }
}

/**
 * A connect round-trip through another app: [opening] while it is being launched, [away] while
 * the user is in it, [finishing] once they are back and the result is being fetched.
 */
class ConnectFlow {
    var opening by mutableStateOf(false)
    var away by mutableStateOf(false)
    var finishing by mutableStateOf(false)
}

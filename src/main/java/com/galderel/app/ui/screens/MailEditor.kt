/*
 * Builds the mail editor's toolbar and the popups it opens. MailToolbar keeps one piece of state,
 * the key of the open menu, and hands it and a setter to ToolbarExtras, so every dropdown in the
 * toolbar shares it. The font and size pickers read the current value with mail.valueAt and match
 * it against FONTS or SIZES to pick their label. Overlay dims the screen and closes on a backdrop
 * tap or system back, and LinkPrompt shows its content inside one. Tool draws the square icon
 * buttons used by the history controls.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Redo
import androidx.compose.material.icons.automirrored.outlined.Undo
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.activity.compose.BackHandler
import com.galderel.app.ui.theme.F
import com.galderel.app.ui.theme.keyboardArrowDown

// `null` value = default font.
val FONTS: List<Pair<String, String?>> = listOf(
    "Default" to null, "Arial" to "Arial", "Georgia" to "Georgia",
    "Verdana" to "Verdana", "Courier New" to "Courier New",
)
// `null` value = normal size.
val SIZES: List<Pair<String, String?>> = listOf(
    "Small" to "13", "Normal" to null, "Large" to "20", "Huge" to "28",
)
/**
 * Hex color strings kept as text. Swatches takes a list of such strings plus the current value as
 * a String.
 */
val COLORS = listOf("#111827", "#DC2626", "#EA580C", "#CA8A04", "#16A34A", "#0B2A8F", "#7C3AED", "#DB2777", "#6B7280")
val MARKS = listOf("#FEF08A", "#BBF7D0", "#BFDBFE", "#FBCFE8", "#FED7AA", "#E5E7EB")
/**
 * Splitting on single spaces keeps each emoji, including multi-code-point ones, as one whole
 * string.
 */
val EMOJI = "😀 😂 😊 😍 🙏 👍 👏 🙌 🎉 ❤️ 🔥 ✅ ⭐ 💯 🤝 📦 🚚 💰 📞 📧 📅 ⏰ 📍 ✨ 😎 🤔 😢 😅 👋 💪".split(" ")

/** Prompt for a link, shown in an [Overlay]. */
@Composable
internal fun LinkPrompt(mail: RichMail, onDone: () -> Unit) {
    // Overlay gets the same onDone as the content, so a backdrop tap, a back press and finishing
    // the prompt all end the same way.
    Overlay(onDismiss = onDone) {
        LinkPromptContent(mail, onDone)
    }
}

/** Undo/redo and the font and size pickers, then a wrapping row of further tools. */
@Composable
internal fun MailToolbar(mail: RichMail, onLink: () -> Unit) {
    // Holds "font", "size" or a key set by ToolbarExtras, and null when nothing is open. Because
    // there is only one value, opening any menu closes whichever was open before.
    var openMenu by remember { mutableStateOf<String?>(null) }
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
            .background(F.surface).padding(6.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Row 1: history · Font · Size.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // A disabled Tool ignores taps and fades its icon, so undo and redo look inert when
            // mail has no history in that direction.
            Tool(Icons.AutoMirrored.Outlined.Undo, "Undo", enabled = mail.canUndo) { mail.undo() }
            Tool(Icons.AutoMirrored.Outlined.Redo, "Redo", enabled = mail.canRedo) { mail.redo() }
            Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                // The null value of the "Default" entry matches a null valueAt. An unknown font
                // name matches nothing, and firstOrNull then returns null.
                val font = FONTS.firstOrNull { it.second == mail.valueAt("font") }
                // Example: "Georgia" shows "Georgia". Both "Default" and an unmatched value fall
                // back to the "Font" placeholder.
                Picker(font?.first?.takeIf { it != "Default" } ?: "Font") { openMenu = "font" }
                // Each item gets a callback that clears openMenu, so picking an entry also closes
                // the menu.
                DropdownMenu(expanded = openMenu == "font", onDismissRequest = { openMenu = null },
                    containerColor = F.white) { FontMenuItems(mail) { openMenu = null } }
            }
            // The weights 1 and 0.8 split the width left after the two 40dp tools, so Size gets
            // slightly less room than Font.
            Box(Modifier.weight(0.8f), contentAlignment = Alignment.TopStart) {
                val size = SIZES.firstOrNull { it.second == mail.valueAt("size") }
                Picker(size?.first?.takeIf { it != "Normal" } ?: "Size") { openMenu = "size" }
                DropdownMenu(expanded = openMenu == "size", onDismissRequest = { openMenu = null },
                    containerColor = F.white) { SizeMenuItems(mail) { openMenu = null } }
            }
        }
        // Row 2: the remaining tools, wrapping.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Passes the shared key and its setter, so menus opened here also close the font and
            // size menus.
            ToolbarExtras(mail, onLink, openMenu) { openMenu = it }
        }
    }
}

/**
 * Draws a 45% black scrim over the whole screen, with the card centered on it. The imePadding
 * lifts the card above the keyboard, and BackHandler intercepts system back only while this is
 * composed.
 */
@Composable
internal fun Overlay(onDismiss: () -> Unit, content: @Composable () -> Unit) {
    BackHandler(onBack = onDismiss)
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.45f))
            .clickable(interactionSource = null, indication = null, onClick = onDismiss).then(Modifier.imePadding()),
        contentAlignment = Alignment.Center,
    ) {
        // Swallows taps so they don't reach the dismissing backdrop.
        Column(
            modifier = Modifier.padding(24.dp).fillMaxWidth(1f).clip(RoundedCornerShape(24.dp))
                .background(F.white).clickable(interactionSource = null, indication = null) {}.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            content = { content() },
        )
    }
}

/**
 * Draws a 40dp bordered field. The label takes all the width except the arrow, and it is cut to a
 * single line.
 */
@Composable
internal fun Picker(label: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(1f).height(40.dp).clip(RoundedCornerShape(8.dp))
            .border(1.dp, F.lineStrong, RoundedCornerShape(8.dp))
            .background(F.white)
            .clickable(onClick = onClick).padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = F.ink, fontSize = 14.sp, maxLines = 1, modifier = Modifier.weight(1f))
        Icon(keyboardArrowDown, contentDescription = null, modifier = Modifier.size(18.dp), tint = F.muted)
    }
}

/**
 * Only shows the list. Closing is left to the caller's onDismiss and onPick, and current is simply
 * passed on to SwatchItems.
 */
@Composable
internal fun Swatches(expanded: Boolean, list: List<String>, current: String, onDismiss: () -> Unit, onPick: (String) -> Unit) {
    DropdownMenu(expanded = expanded, onDismissRequest = onDismiss, containerColor = F.white) {
        SwatchItems(list, current, onPick)
    }
}

/**
 * Draws a 40dp tap target. When selected is set, a light navy tint is added. When enabled is
 * false, clicks are blocked and the icon is drawn faded.
 */
@Composable
private fun Tool(vector: ImageVector, description: String, selected: Boolean = false, enabled: Boolean = true, badgeColor: Color? = null, onClick: () -> Unit) {
    Box(
        modifier = Modifier.size(40.dp).clip(RoundedCornerShape(8.dp))
            .background(if (selected) F.navy.copy(alpha = 0.12f) else Color.Transparent)
            .clickable(enabled = enabled, onClickLabel = description, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier) {
            Icon(
                vector, contentDescription = description,
                // Slightly smaller when the text-color bar sits beneath it.
                modifier = Modifier.size(if (badgeColor != null) 19.dp else 22.dp),
                tint = when { !enabled -> F.muted.copy(alpha = 0.4f); else -> F.navy },
            )
            // The bar appears only when badgeColor is set. With it, the stack is 19 + 1 + 3 =
            // 23dp, against 22dp for the icon alone, so it stays centered within 40dp.
            if (badgeColor != null) {
                Box(
                    modifier = Modifier
                        .padding(top = 1.dp)
                        .width(18.dp)
                        .height(3.dp)
                        .background(badgeColor)
                )
            }
        }
    }
}

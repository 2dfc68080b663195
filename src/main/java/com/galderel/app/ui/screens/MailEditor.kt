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
import androidx.compose.foundation.layout.ExperimentalLayoutApi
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
import androidx.compose.material.icons.automirrored.outlined.FormatAlignLeft
import androidx.compose.material.icons.automirrored.outlined.FormatIndentDecrease
import androidx.compose.material.icons.automirrored.outlined.FormatIndentIncrease
import androidx.compose.material.icons.automirrored.outlined.FormatListBulleted
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.material.icons.outlined.FormatBold
import androidx.compose.material.icons.outlined.FormatClear
import androidx.compose.material.icons.outlined.FormatItalic
import androidx.compose.material.icons.outlined.FormatListNumbered
import androidx.compose.material.icons.outlined.FormatStrikethrough
import androidx.compose.material.icons.outlined.FormatUnderlined
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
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
import com.galderel.app.ui.theme.KeyboardArrowDown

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
    MailEditorKtLambda9(onDone, {
        LinkPromptContent(mail, onDone)
    }, 0, 0)()
}

/** Undo/redo and the font and size pickers, then a wrapping row of further tools. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun MailToolbar(mail: RichMail, onLink: () -> Unit) {
    // Holds "font", "size" or a key set by ToolbarExtras, and null when nothing is open. Because
    // there is only one value, opening any menu closes whichever was open before.
    val menu = remember { mutableStateOf<String?>(null) }
    var openMenu by menu
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
            .background(F.surface).padding(6.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Row 1: history · Font · Size.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // A disabled Tool ignores taps and fades its icon, so undo and redo look inert when
            // mail has no history in that direction.
            Tool(Icons.AutoMirrored.Outlined.Undo, "Undo", enabled = mail.canUndo, onClick = MailEditorKtLambda1(mail, 0))
            Tool(Icons.AutoMirrored.Outlined.Redo, "Redo", enabled = mail.canRedo, onClick = MailEditorKtLambda1(mail, 1))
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
                    containerColor = F.white) { MailToolbarMenu(0, mail, menu)(this) }
            }
            // The weights 1 and 0.8 split the width left after the two 40dp tools, so Size gets
            // slightly less room than Font.
            Box(Modifier.weight(0.8f), contentAlignment = Alignment.TopStart) {
                val size = SIZES.firstOrNull { it.second == mail.valueAt("size") }
                Picker(size?.first?.takeIf { it != "Normal" } ?: "Size") { openMenu = "size" }
                DropdownMenu(expanded = openMenu == "size", onDismissRequest = { openMenu = null },
                    containerColor = F.white) { MailToolbarMenu(1, mail, menu)(this) }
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
        Icon(KeyboardArrowDown, contentDescription = null, modifier = Modifier.size(18.dp), tint = F.muted)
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

/**
 * The wrapping row of further tools: bold, italic, underline and strike, the two lists, indent,
 * the alignment and emoji menus, link and clear formatting. The menus share [openMenu] with the
 * font and size pickers through [setMenu].
 */
@Composable
internal fun ToolbarExtras(mail: RichMail, onLink: () -> Unit, openMenu: String?, setMenu: (String?) -> Unit) {
    // The shared key seen as a state for MailToolbarMenu: a pick writes null back through setMenu.
    val menu = object : MutableState<String?> {
        override var value: String?
            get() = openMenu
            set(v) = setMenu(v)
        override fun component1() = value
        override fun component2(): (String?) -> Unit = setMenu
    }
    Tool(Icons.Outlined.FormatBold, "Bold", selected = mail.has("b"), onClick = MailEditorKtLambda1(mail, 2))
    Tool(Icons.Outlined.FormatItalic, "Italic", selected = mail.has("i"), onClick = MailEditorKtLambda1(mail, 3))
    Tool(Icons.Outlined.FormatUnderlined, "Underline", selected = mail.has("u"), onClick = MailEditorKtLambda1(mail, 4))
    Tool(Icons.Outlined.FormatStrikethrough, "Strikethrough", selected = mail.has("s"), onClick = MailEditorKtLambda1(mail, 5))
    Tool(Icons.AutoMirrored.Outlined.FormatListBulleted, "Bulleted list", onClick = MailEditorKtLambda1(mail, 6))
    Tool(Icons.Outlined.FormatListNumbered, "Numbered list", onClick = MailEditorKtLambda1(mail, 7))
    Tool(Icons.AutoMirrored.Outlined.FormatIndentDecrease, "Decrease indent", onClick = MailEditorKtLambda1(mail, 8))
    Tool(Icons.AutoMirrored.Outlined.FormatIndentIncrease, "Increase indent", onClick = MailEditorKtLambda1(mail, 9))
    Box {
        Tool(Icons.AutoMirrored.Outlined.FormatAlignLeft, "Align") { setMenu("align") }
        DropdownMenu(expanded = openMenu == "align", onDismissRequest = { setMenu(null) }, containerColor = F.white) {
            MailToolbarMenu(2, mail, menu)(this)
        }
    }
    Box {
        Tool(Icons.Outlined.EmojiEmotions, "Emoji") { setMenu("emoji") }
        DropdownMenu(expanded = openMenu == "emoji", onDismissRequest = { setMenu(null) }, containerColor = F.white) {
            MailToolbarMenu(3, mail, menu)(this)
        }
    }
    Tool(Icons.Outlined.Link, "Link", selected = mail.has("link"), onClick = onLink)
    Tool(Icons.Outlined.FormatClear, "Clear formatting", onClick = MailEditorKtLambda1(mail, 10))
}

/** One round swatch per colour of [list]; the [current] one is ringed. */
@Composable
internal fun SwatchItems(list: List<String>, current: String, onPick: (String) -> Unit) {
    list.chunked(6).forEach { row ->
        Row(Modifier.padding(horizontal = 8.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            row.forEach { c ->
                Box(
                    Modifier.size(28.dp).clip(RoundedCornerShape(50)).background(RichMail.hex(c))
                        .border(if (c.equals(current, ignoreCase = true)) 2.dp else 1.dp, if (c.equals(current, ignoreCase = true)) F.navy else F.line, RoundedCornerShape(50))
                        .clickable { onPick(c) },
                )
            }
        }
    }
}

/*
 * Fills one toolbar dropdown, chosen by kind: kind 0 lists fonts, kind 1 lists sizes, kind 2 lists
 * alignments, and any other kind shows an emoji grid. Every entry first edits the shared RichMail,
 * through set with an attribute key or through insert, and only then resets the shared menu state
 * to null. Font and size rows reuse MailToolbarItem so that each choice previews its own effect.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.FormatAlignLeft
import androidx.compose.material.icons.automirrored.filled.FormatAlignRight
import androidx.compose.material.icons.filled.FormatAlignCenter
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class MailToolbarMenu(private val kind: Int, private val mail: RichMail, private val menu: MutableState<String?>) {
    @Composable operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: ColumnScope) {
        when (kind) {
            0 -> FONTS.forEach { (label, family) ->
                val setFont = remember(mail, family) { { mail.set("font", family); menu.value = null } }
                // Kind 0 renders the label in the family it sets, so the list previews each font.
                DropdownMenuItem(text = { MailToolbarItem(0, label, family)() }, onClick = setFont)
            }
            1 -> SIZES.forEach { (label, px) ->
                val chooseSize = remember(mail, px) { { mail.set("size", px); menu.value = null } }
                // Kind 2 parses px with toInt, so every SIZES value must be an integer string for
                // its row to render at that size.
                DropdownMenuItem(text = { MailToolbarItem(2, label, px)() }, onClick = chooseSize)
            }
            // The first string is shown to the user and the second is the value written under
            // "align", so "Centre" stores "center".
            2 -> listOf(Triple("Left", "left", Icons.AutoMirrored.Filled.FormatAlignLeft), Triple("Centre", "center", Icons.Filled.FormatAlignCenter), Triple("Right", "right", Icons.AutoMirrored.Filled.FormatAlignRight)).forEach { (label, key, icon) ->
                val alignAction = remember(mail, key) { { mail.set("align", key); menu.value = null } }
                DropdownMenuItem(text = { Text(label) }, leadingIcon = { Icon(icon, null) }, onClick = alignAction)
            }
            else -> EMOJI.chunked(6).forEach { row -> Row(Modifier.padding(horizontal = 8.dp), verticalAlignment = Alignment.Top) {
                row.forEach { emoji ->
                    val insertEmoji = remember(mail, emoji) { { mail.insert(emoji); menu.value = null } }
                    // Clip comes before clickable so the press area follows the rounded corners,
                    // and padding comes after so the 6.dp margin is part of the tap target.
                    Text(emoji, fontSize = 24.sp, modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable(onClick = insertEmoji).padding(6.dp))
                }
            } }
        }
    }
}

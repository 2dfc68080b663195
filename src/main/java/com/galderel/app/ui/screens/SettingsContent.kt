/*
 * Renders one of two sets of settings UI into the caller's column, chosen by r. With r 0 it shows
 * four rows: call reply mode, saving new customers, business hours and blocked numbers. With any
 * other r it shows the call-mode choices as dropdown menu entries. Both branches read the Settings
 * snapshot s and write changes through ctx. showPicker is shared with the caller: the
 * blocked-numbers row opens it, and picking a dropdown option closes it.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material.icons.outlined.Block
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import com.galderel.app.Ctx
import com.galderel.app.data.Settings
import com.galderel.app.ui.theme.F

@Composable
internal fun ColumnScope.SettingsContent(
    r: Int,
    s: Settings,
    ctx: Ctx,
    showPicker: MutableState<Boolean>,
) {
    if (r == 0) {
        // remember keeps the dialog flag across recompositions, and CallsModeMenu gets this same
        // state, so the row click opens what the menu shows.
        val showAlwaysDialog = remember { mutableStateOf(false) }
        Item(
            icon = Icons.Outlined.AccessTime,
            title = "Calls",
            desc = if (s.callsAlways) "Always \u00B7 a reply after every call" else "One reply per caller every 24 hours",
            onClick = { showAlwaysDialog.value = true },
            trailing = { CallsModeMenu(s = s, show = showAlwaysDialog, ctx = ctx) },
        )
        // The count is added only when leadsSaved is above zero, so 3 gives "… · 3 saved" and 0
        // leaves just the base sentence.
        Item(
            icon = Icons.Outlined.PersonAdd,
            title = "Save new customers",
            desc = "Names typed on your shop link become contacts" +
                if (s.leadsSaved > 0) " \u00B7 ${s.leadsSaved} saved" else "",
            trailing = { SaveCustomersContent(s = s, ctx = ctx) },
        )
        // Hours are not zero-padded, so openHour 9 and closeHour 17 read "9:00–17:00"; the click
        // sets both tab and page to navigate there.
        Item(
            icon = Icons.Outlined.Storefront,
            title = "Business hours",
            desc = "Used for closed-hours replies",
            value = "${ctx.state.profile.openHour}:00\u2013${ctx.state.profile.closeHour}:00",
            onClick = { ctx.mainTab = MainTab.Settings; ctx.menuPage = MenuPage.Timing },
        )
        Item(
            icon = Icons.Outlined.Block,
            title = "Blocked numbers",
            desc = "Never auto-reply to these",
            value = "${s.blocked.size}",
            onClick = { showPicker.value = true },
            valueColor = F.orangeText,
            valueBg = F.orangeTint,
        )
    } else {
        // Each pair links a callsAlways value to its label, and the entry whose value equals
        // s.callsAlways is drawn checked.
        val options = listOf(
            false to "Once every 24 hours",
            true to "Always (every call)",
        )
        options.forEach { (value, label) ->
            DropdownMenuItem(
                text = { DropdownOptionLabel(text = label, checked = s.callsAlways == value) },
                onClick = { showPicker.value = false; ctx.setAlways(value) },
            )
        }
    }
}

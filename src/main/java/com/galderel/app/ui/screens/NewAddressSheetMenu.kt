/*
 * Fills the dropdown that picks who gets a new address, and stores the choice in who as a string.
 * An empty string means no one, "owner" means the current user, and any other value is a member id
 * in text form. Every item closes the menu by clearing picking.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.galderel.app.data.MailApi

@Composable
internal fun ColumnScope.NewAddressSheetMenu(
    ownerTaken: Boolean,
    who: MutableState<String>,
    picking: MutableState<Boolean>,
    members: MutableState<List<MailApi.Member>>,
    name: MutableState<String>,
    user: MutableState<String>,
) {
    DropdownMenuItem(
        text = { Text("No one") },
        onClick =
            { who.value = ""; picking.value = false },
        modifier = Modifier,
        leadingIcon = null,
        trailingIcon = null,
        enabled = true,
        colors = MenuDefaults.itemColors(),
        contentPadding = MenuDefaults.DropdownMenuItemContentPadding,
        interactionSource = null,
    )
    // "Me" is offered only while the owner slot is still free.
    if (!ownerTaken) {
        DropdownMenuItem(
            text = { Text("Me") },
            onClick =
                { who.value = "owner"; picking.value = false },
            modifier = Modifier,
            leadingIcon = null,
            trailingIcon = null,
            enabled = true,
            colors = MenuDefaults.itemColors(),
            contentPadding = MenuDefaults.DropdownMenuItemContentPadding,
            interactionSource = null,
        )
    }
    // One item is shown per member, in list order. Choosing a member also copies that member's
    // name and username into name and user.
    for (m in members.value) {
        DropdownMenuItem(
            text = { Text(m.name) },
            onClick =
                { who.value = m.id.toString(); picking.value = false; name.value = m.name; user.value = m.username },
            modifier = Modifier,
            leadingIcon = null,
            trailingIcon = null,
            enabled = true,
            colors = MenuDefaults.itemColors(),
            contentPadding = MenuDefaults.DropdownMenuItemContentPadding,
            interactionSource = null,
        )
    }
}

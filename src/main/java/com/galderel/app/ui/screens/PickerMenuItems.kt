/*
 * Fills the mailbox dropdown menus. Each box row gets a BoxPickAction, which writes the box id
 * into the shared boxState and closes the menu through pickingState. The plain menu puts an
 * all-mailboxes row first. The two AI menus draw each row with AiSettingsLambda, and the alternate
 * one passes v = true.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.galderel.app.data.MailApi

@Composable
fun ColumnScope.AllPickerMenu(
    all: List<MailApi.Box>, boxState: MutableState<String>,
    pickingState: MutableState<Boolean>,
) {
    // Made once at this call site and reused on each recomposition.
    val pickAll = remember { PickerAction(boxState, pickingState) }
    DropdownMenuItem(text = { PickerAllLine(all, boxState) }, onClick = pickAll)
    for (b in all) {
        // Keyed on the box, so a changed box gets a new action instead of keeping the old one.
        val pick = remember(b) { BoxPickAction(b, boxState, pickingState) }
        DropdownMenuItem(text = { BoxLine(b.unread, b.address, b, boxState.value == b.id) }, onClick = pick)
    }
}

@Composable
fun ColumnScope.AiPickerMenu(
    all: List<MailApi.Box>, boxState: MutableState<String>,
    pickingState: MutableState<Boolean>,
) {
    for (b in all) {
        val pick = remember(b) { BoxPickAction(b, boxState, pickingState) }
        DropdownMenuItem(text = AiSettingsLambda(b = b), onClick = pick)
    }
}

@Composable
fun ColumnScope.AiPickerMenuAlt(
    all: List<MailApi.Box>, boxState: MutableState<String>,
    pickingState: MutableState<Boolean>,
) {
    for (b in all) {
        val pick = remember(b) { BoxPickAction(b, boxState, pickingState) }
        DropdownMenuItem(text = AiSettingsLambda(b = b, v = true), onClick = pick)
    }
}

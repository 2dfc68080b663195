/*
 * Builds the header rows of the mailbox picker and of the account screen from the full mailbox
 * list. Both read the shared selection state, where a blank id means all mailboxes.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.galderel.app.data.MailApi

/** The "All mailboxes" line with the summed unread count; selected when no
 *  mailbox is chosen. */
@Composable
fun PickerAllLine(all: List<MailApi.Box>, boxState: MutableState<String>) {
    val unread = all.sumOf { it.unread }
    BoxLine(unread, "All mailboxes", box = null, selected = boxState.value.isBlank())
}

/** "Email signatures" row with the number of mailboxes. */
@Composable
fun PickerSignaturesRow(all: List<MailApi.Box>, boxState: MutableState<String>) {
    // Makes the label plural when needed: 1 gives "1 mailbox" and 3 gives "3 mailboxes".
    val sub = "${all.size} mailbox${if (all.size == 1) "" else "es"}"
    AcctRow("Email signatures", sub) { SignaturesEntry(boxState) }
}

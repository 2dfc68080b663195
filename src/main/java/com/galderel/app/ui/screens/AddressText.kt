/*
 * Composable that shows a mailbox's address as plain text.
 */
package com.galderel.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.galderel.app.data.MailApi

/** Shows a mailbox's address. */
@Composable
internal fun AddressText(box: MailApi.Box) {
    Text(box.address)
}

/*
 * Two text buttons that both only call onClose and differ just in their label, Cancel or Close.
 */
package com.galderel.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
internal fun CloseButton(onClose: () -> Unit) {
    TextButton(onClick = onClose) { Text("Cancel") }
}

@Composable
internal fun ReplyContactsCloseButton(onClose: () -> Unit) {
    TextButton(onClick = onClose) { Text("Close") }
}

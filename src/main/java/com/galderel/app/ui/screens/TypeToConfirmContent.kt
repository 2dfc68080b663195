/*
 * Builds the body of a type-to-confirm deletion prompt and the icon for an AI write action.
 * TypeToConfirmContent shows a warning that names word, plus a single-line field bound to v, which
 * the caller owns; it does no comparison itself. AiWriteIcon shows either a spinner or an icon,
 * depending on busy. TypeToConfirm is the dialog around TypeToConfirmContent.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.Color
import androidx.compose.material.icons.outlined.AutoAwesome
import com.galderel.app.ui.theme.F

@Composable
internal fun TypeToConfirmContent(word: String, v: MutableState<String>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
        Text("This deletes $word and all its email. It can't be undone. Type $word to confirm.", color = F.muted)
        OutlinedTextField(
            value = v.value,
            // Typed text goes straight back into the shared state
            onValueChange = remember { { v.value = it } },
            singleLine = true,
            shape = RoundedCornerShape(12.dp)
        )
    }
}

/** Deleting [word], confirmed by typing it: the button stays off until the field holds [word] (CrmKtExternalSyntheticLambda11 #8 restarts it). */
@Composable
internal fun TypeToConfirm(word: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    val typed = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onConfirm, enabled = typed.value == word) { Text("Delete", color = F.red) } },
        dismissButton = { TextButton(onDismiss) { Text("Cancel") } },
        title = { Text("Delete $word?") }, text = { TypeToConfirmContent(word, typed) },
    )
}

@Composable
internal fun AiWriteIcon(text: String, busy: MutableState<Boolean>) {
    // While busy is true, the spinner replaces the icon, so no content description is shown.
    if (busy.value) {
        CircularProgressIndicator(Modifier.size(20.dp), color = Color(0xFF7C3AED), strokeWidth = 2.dp)
    } else {
        // Whitespace-only text counts as blank, so it still gets Write with AI.
        Icon(Icons.Outlined.AutoAwesome, if (text.isNotBlank()) "Rewrite with AI" else "Write with AI", tint = Color(0xFF7C3AED))
    }
}

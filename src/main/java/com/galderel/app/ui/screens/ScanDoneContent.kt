/*
 * Renders the finished-scan body as a top-aligned column: a single-line field bound to nameState,
 * a size line, and an optional status note whose colour depends on its text. The caller owns both
 * MutableState holders, so names typed here are read back through nameState, and a note appears
 * whenever something else sets noteState.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.ui.theme.F

/** Scan-done body: editable file name, a size line, and any save status/error text. */
internal class ScanDoneContent(
    private val size: Long,
    private val nameState: MutableState<String>,
    private val noteState: MutableState<String?>,
) {
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Every keystroke is written straight into nameState, so the caller sees the raw text;
            // the .pdf suffix is only displayed and is never part of the stored value.
            OutlinedTextField(
                value = nameState.value,
                onValueChange = { name -> nameState.value = name },
                modifier = Modifier.fillMaxWidth(),
                label = `ComposableSingletons$ChatAttachKt`.lambda_6,
                suffix = `ComposableSingletons$ChatAttachKt`.lambda_7,
                singleLine = true,
            )
            Text(
                text = bigSize(size) + " · one PDF",
                modifier = Modifier.padding(top = 8.dp),
                color = F.muted,
                fontSize = 12.5.sp,
            )
            // When noteState is null nothing is drawn, so setting it back to null hides the line.
            noteState.value?.let { note ->
                // Success notes start with "Saved"; anything else is an error.
                val colour = if (note.startsWith("Saved")) F.green else F.red
                Text(
                    text = note,
                    modifier = Modifier.padding(top = 8.dp),
                    color = colour,
                    fontSize = 13.sp,
                )
            }
        }
    }
}

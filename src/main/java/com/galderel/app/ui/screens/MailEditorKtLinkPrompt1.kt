/*
 * The content of the prompt for adding, editing or removing a link on a RichMail editor, shown
 * by LinkPrompt inside an Overlay. The URL and caption are local state. The URL is seeded once from the editor's current link value. Save hands
 * the trimmed pair to applyLink. Every button and the dismiss action end by calling onDone.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

/** Link prompt: a URL field, plus a caption field when the selection is collapsed. */
@Composable
internal fun LinkPromptContent(ed: RichMail, onDone: () -> Unit) {
  run {
    val sel = ed.value.selection
    // remember has no keys, so this prefill is taken once when the dialog opens. If valueAt
    // returns null, the field starts empty.
    var url   by remember { mutableStateOf(ed.valueAt("link") ?: "") }
    var label by remember { mutableStateOf("") }
    Text("Add a link", fontWeight = FontWeight.Bold, fontSize = 18.sp)
    OutlinedTextField(url, { url = it }, Modifier.fillMaxWidth(), singleLine = true,
      label = { Text("https://…") })
    // The caption field shows only when the selection is collapsed. Otherwise label stays "" and
    // applyLink receives an empty caption.
    if (sel.collapsed)   // collapsed cursor → insert new text too
      OutlinedTextField(label, { label = it }, Modifier.fillMaxWidth(), singleLine = true,
        label = { Text("caption (inserted at cursor)") })
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
      // Remove appears only when the editor reports an existing link. It closes the dialog right
      // after removing it.
      if (ed.has("link")) TextButton(onClick = { ed.removeLink(); onDone() }) { Text("Remove") }
      Spacer(Modifier.weight(1f))
      TextButton(onClick = onDone) { Text("Cancel") }
      // Save is disabled while the URL is blank. Both values are trimmed before use, so "  a.com "
      // is applied as "a.com".
      TextButton(onClick = {
        val ref = url.trim()
        if (ref.isNotBlank()) ed.applyLink(ref, label.trim())
        onDone()
      }, enabled = url.isNotBlank()) { Text("Save") }
    }
  }
}

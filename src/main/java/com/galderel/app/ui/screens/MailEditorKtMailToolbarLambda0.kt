/*
 * Renders a horizontally scrolling row of chips that edit a RichMail. Each chip opens its own
 * dropdown. A single nullable key records which menu is open, so at most one dropdown shows at a
 * time. Picking an item or dismissing a menu sets the key back to null. Font and size picks go
 * through ed.set. Alignment and inserts first call ed.push(true), then rewrite ed.paras or the
 * text.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AssistChip
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.unit.dp

/** Dropdowns for font, size, paragraph alignment and inserts; each pick closes the open menu. */
@Composable
internal fun MailToolbar(ed: RichMail) {
  // null means every menu is closed. Otherwise it holds one of "font", "size", "align" or
  // "insert", which each DropdownMenu compares against.
  var menu by remember { mutableStateOf<String?>(null) }
  Row(
    Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())
      .padding(horizontal = 4.dp, vertical = 2.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    Box {
      // The chip label is ed.valueAt("font"), or "Body" when that is null.
      AssistChip({ menu = "font" }, { Text(ed.valueAt("font") ?: "Body") })
      DropdownMenu(menu == "font", { menu = null }) {
        FONTS.forEach { f -> DropdownMenuItem(text = { Text(f) }, onClick = { ed.set("font", f); menu = null }) }
      }
    }
    Box(Modifier.padding(start = 4.dp)) {
      // When no size is known the label falls back to "14", giving "14pt". Menu items are written
      // with a space, as "14 pt".
      AssistChip({ menu = "size" }, { Text((ed.valueAt("size") ?: "14") + "pt") })
      DropdownMenu(menu == "size", { menu = null }) {
        SIZES.forEach { s -> DropdownMenuItem(text = { Text("$s pt") }, onClick = { ed.set("size", s); menu = null }) }
      }
    }
    Box(Modifier.padding(start = 4.dp)) {
      AssistChip({ menu = "align" }, { Text("Align") })
      DropdownMenu(menu == "align", { menu = null }) {
        // For each paragraph index in ed.fixed(), a paragraph whose index falls within ed.lines()
        // is replaced by p.copy(a). All other paragraphs are kept unchanged.
        ALIGNS.forEach { a ->
          DropdownMenuItem(text = { Text(a) }, onClick = {
            ed.push(true)
            // paragraphs covered by the selection's lines get the new value
            val r = ed.lines()
            ed.paras = ed.fixed().mapIndexed { i, p -> if (i in r) p.copy(a) else p }
            menu = null
          })
        }
      }
    }
    Box(Modifier.padding(start = 4.dp)) {
      AssistChip({ menu = "insert" }, { Text("Insert") })
      DropdownMenu(menu == "insert", { menu = null }) {
        // The selection bounds are read before push. Then min to max is replaced with s and the
        // cursor collapses after it. For example, selection 5..9 with a one-character symbol
        // leaves the cursor at 6.
        SYMBOLS.forEach { s ->
          DropdownMenuItem(text = { Text(s) }, onClick = {
            // replace the selection with the text and put the cursor after it
            val min = ed.value.selection.min
            val max = ed.value.selection.max
            ed.push(true)
            val i = s.length + min
            ed.apply(min, max, s, TextRange(i, i), null)
            menu = null
          })
        }
      }
    }
  }
}

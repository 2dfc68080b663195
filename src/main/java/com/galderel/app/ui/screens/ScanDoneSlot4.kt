/*
 * Draws one line of header text as a composable slot. Kind 0 shows a bold page count for a scan.
 * Any other kind treats pages as a zero-based stage index and shows it counted from one.
 */
package com.galderel.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

// kind 0 shows the page count of a scan, any other kind shows the 1-based stage number.
class ScanDoneSlot4(private val pages: Int, private val kind: Int) {
  @Composable
  operator fun invoke() {
    when (kind) {
      0 -> {
        // The plural suffix is dropped only for exactly one page: 1 gives "Scan · 1 page", while
        // 0 or 3 give "Scan · 0 pages" and "Scan · 3 pages".
        val i = if (pages == 1) "" else "s"
        Text(text = "Scan \u00b7 $pages page$i", fontWeight = FontWeight.ExtraBold)
      }
      else -> {
        // pages is shown plus one, so an index of 0 gives "Stage 1" and 2 gives "Stage 3".
        Text(text = "Stage ${pages + 1}")
      }
    }
  }
}

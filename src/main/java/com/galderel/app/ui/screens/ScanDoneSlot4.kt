/*
 * Draws one line of header text as a composable slot. Kind 0 shows a bold page count for a scan.
 * Any other kind treats pages as a zero-based stage index and shows it counted from one.
 */
package com.galderel.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

// kind 0 shows the page count of a scan, any other kind shows the 1-based stage number.
class ScanDoneSlot4(private val pages: Int, private val kind: Int) : Function2<Composer, Int, Unit> {
  override operator fun invoke(p1: Composer, p2: Int) {
    when (kind) {
      0 -> {
        // Recomposes unless the changed bits say nothing changed and the composer is skipping, in
        // which case the earlier text is kept.
        if ((p2 and 0b11) != 2 || !p1.skipping) {
          // The plural suffix is dropped only for exactly one page: 1 gives "Scan · 1 page", while
          // 0 or 3 give "Scan · 0 pages" and "Scan · 3 pages".
          val i = if (pages == 1) "" else "s"
          Text(text = "Scan \u00b7 $pages page$i", modifier = null, color = Color.Unspecified, fontSize =
              TextUnit.Unspecified, fontStyle = null, fontWeight = FontWeight.ExtraBold, fontFamily = null,
              letterSpacing = TextUnit.Unspecified, textDecoration = null, textAlign = null, lineHeight =
              TextUnit.Unspecified, overflow = TextOverflow.Clip, softWrap = false, maxLines = 0, minLines = 0,
              onTextLayout = null, style = null, composer = p1, changed = 0b110000000000000000,
              changed1 = 0, mask1 = 0b11111111111011110)
        } else {
          p1.skipToGroupEnd()
        }
      }
      else -> {
        if ((p2 and 0b11) != 2 || !p1.skipping) {
          // pages is shown plus one, so an index of 0 gives "Stage 1" and 2 gives "Stage 3".
          Text(text = "Stage ${pages + 1}", modifier = null, color = Color.Unspecified, fontSize =
              TextUnit.Unspecified, fontStyle = null, fontWeight = null, fontFamily = null, letterSpacing =
              TextUnit.Unspecified, textDecoration = null, textAlign = null, lineHeight = TextUnit.Unspecified,
              overflow = TextOverflow.Clip, softWrap = false, maxLines = 0, minLines = 0, onTextLayout =
              null, style = null, composer = p1, changed = 0, changed1 = 0, mask1 =
              0b11111111111111110)
        } else {
          p1.skipToGroupEnd()
        }
      }
    }
  }
}

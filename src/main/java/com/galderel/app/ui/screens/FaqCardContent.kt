/*
 * Draws one FAQ entry as a row: a "Q" marker, the question above its smaller answer text, and a
 * close button. The content goes into the caller's ColumnScope through invoke. Confirming removal
 * drops the entry at index from the profile's FAQ list and then persists the profile.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galderel.app.Ctx
import com.galderel.app.data.Faq
import com.galderel.app.ui.components.Confirmer
import com.galderel.app.ui.theme.F

internal class FaqCardContent(
    private val confirm: Confirmer,
    private val faq: Faq,
    private val ctx: Ctx,
    private val index: Int,
) {
  @Composable
  operator fun ColumnScope.invoke() {
    Row(verticalAlignment = Alignment.Top) {
      Text("Q", color = F.navy, fontWeight = FontWeight.ExtraBold, modifier = Modifier.padding(top = 1.dp, end = 10.dp))
      // weight(1f) gives the text column all the width between the marker and the button, so long
      // answers wrap instead of pushing the button off the row.
      Column(Modifier.weight(1f)) {
        Text(faq.q, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(4.dp))
        Text(faq.a, color = F.soft, fontSize = 13.sp, lineHeight = 18.sp)
      }
      // Nothing changes until the confirmer runs its callback. filterIndexed builds a new list
      // without position index, so faq [a, b, c] with index 1 becomes [a, c], and the profile is
      // saved after the removal.
      IconButton(onClick = { confirm.ask("Remove this FAQ?", "Galderel stops using it.") { ctx.removeFaq(index); ctx.vm.launchIo { saveProfileFromState(ctx, ctx.state.profile) } } }, modifier = Modifier.size(32.dp)) {
        Icon(Icons.Outlined.Close, "Remove", tint = F.muted, modifier = Modifier.size(16.dp))
      }
    }
  }
}

/*
 * Draws one phone contact as a tappable row with a checkbox. The selection lives in a MutableState
 * set of normalized numbers that the caller owns, so the caller can read or share it.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galderel.app.data.Phone
import com.galderel.app.data.PhoneContact

@Composable
internal fun ContactItem(
  c: PhoneContact,
  sel: MutableState<Set<String>>,
) {
  // The normalized number is the selection key, so contacts whose numbers normalize to the same
  // string are checked and unchecked together.
  val id = Phone.normalize(c.number)
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .clickable {
        // A new set is assigned rather than changing the old one, so the state write triggers
        // recomposition.
        sel.value = if (id in sel.value) sel.value - id else sel.value + id
      }
      .padding(vertical = 8.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // With a null onCheckedChange the checkbox only displays the state, and taps are handled by
    // the row's clickable.
    Checkbox(
      checked = id in sel.value,
      onCheckedChange = null,
    )
    Column(Modifier.padding(start = 10.dp)) {
      if (c.name.isNotBlank()) Text(c.name)
      Text(c.number)
    }
  }
}

/*
 * Draws one tappable contact row whose checkbox shows whether the contact's normalized number is
 * in the shared chosen list. Tapping the row or the checkbox flips that membership, and since
 * chosen is snapshot state, rows reading it recompose after each change.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.data.Phone
import com.galderel.app.data.PhoneContact
import com.galderel.app.ui.theme.F

@Composable
internal fun LazyItemScope.BulkContactRow(
    list: List<PhoneContact>,
    chosen: SnapshotStateList<String>,
    i: Int,
) {
    val c = list[i]
    // Selection is keyed by normalized number, so contacts whose numbers normalize alike check and
    // uncheck together.
    val key = Phone.normalize(c.number)
    val checked = key in chosen
    // Remembered per checked and key, so the lambda is rebuilt when the row flips and never acts
    // on a stale value.
    val toggle: () -> Unit = remember(checked, key) {
        {
            // The membership test keeps a number from being added twice.
            if (checked) chosen.remove(key) else if (key !in chosen) chosen.add(key)
        }
    }
    Row(
        Modifier.fillMaxWidth().clickable(onClick = toggle).padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(
            checked = checked,
            onCheckedChange = remember<(Boolean) -> Unit>(checked, key) {
                { _ ->
                    if (checked) chosen.remove(key) else if (key !in chosen) chosen.add(key)
                }
            },
            colors = CheckboxDefaults.colors(checkedColor = F.navy),
        )
        Column(Modifier.weight(1f)) {
            Text(c.name, fontWeight = FontWeight.SemiBold, maxLines = 1)
            // Shows the formatted normalized key rather than the raw stored number.
            Text(Phone.pretty(key), color = F.muted, fontSize = 12.sp)
        }
    }
}

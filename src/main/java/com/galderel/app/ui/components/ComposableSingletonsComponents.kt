/*
 * Holds fixed pieces of composable content as top-level values, so every caller that passes one as
 * a slot gets the same lambda instance instead of a new one on each recomposition. Two are
 * row-scoped button labels: a bold red delete label and a navy cancel label. One draws a delete
 * badge and one draws a back arrow. The last row slot draws nothing.
 */
package com.galderel.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galderel.app.ui.theme.F.ink
import com.galderel.app.ui.theme.F.navy
import com.galderel.app.ui.theme.F.red
import com.galderel.app.ui.theme.F.redTint

/** Row content that draws nothing. */
internal val emptyRowContent: @Composable RowScope.() -> Unit = {}

/** Delete button label. */
internal val componentLambda1: @Composable RowScope.() -> Unit = {
    Text("Delete", color = red, fontWeight = FontWeight.Bold)
}

/** Cancel button label. */
internal val componentLambda2: @Composable RowScope.() -> Unit = {
    Text("Cancel", color = navy)
}

/** Delete icon in a tinted circle. */
internal val componentLambda3: @Composable () -> Unit = {
    Box(
        Modifier.size(52.dp).clip(CircleShape).background(redTint),
        contentAlignment = Alignment.Center,
    ) {
        // The icon has no content description, so screen readers skip it. At 26 dp inside the 52
        // dp circle it spans half the diameter, and the box alignment centres it.
        Icon(Icons.Outlined.Delete, contentDescription = null, modifier = Modifier.size(26.dp), tint = red)
    }
}

/** Back arrow icon. */
internal val componentLambda4: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Back", tint = ink)
}

/*
 * Provides fixed composable pieces for a notice shown when the device has no connection. They are
 * a bold navy OK label for a row-scoped button slot, a Wi-Fi-off badge, a centred bold title and a
 * centred explanation. Each is a top-level value, so it is created once and the same instance goes
 * to every caller.
 */
package com.galderel.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.WifiOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.galderel.app.ui.theme.F.ink
import com.galderel.app.ui.theme.F.navy
import com.galderel.app.ui.theme.F.red
import com.galderel.app.ui.theme.F.redTint

/** OK button label. */
val offlineLambda1: @Composable RowScope.() -> Unit = {
    Text("OK", color = navy, fontWeight = FontWeight.Bold)
}

/** Wi-Fi-off icon in a tinted circle. */
val offlineLambda2: @Composable () -> Unit = {
    Box(
        Modifier.size(56.dp).clip(CircleShape).background(redTint),
        contentAlignment = Alignment.Center,
    ) {
        // This keeps the same proportion as the delete badge, a 28 dp icon in a 56 dp circle. It
        // has no content description, so screen readers pass over it.
        Icon(
            Icons.Outlined.WifiOff,
            contentDescription = null, modifier = Modifier.size(28.dp), tint = red)
    }
}

/** Offline title. */
val offlineLambda3: @Composable () -> Unit = {
    Text(
        "No internet connection",
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center)
}

/** Offline explanation, centred. */
val offlineLambda4: @Composable () -> Unit = {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The text uses the ink theme colour at 75 percent opacity, so the explanation reads
        // lighter than the title. TextAlign.Center centres each wrapped line.
        Text(
            "Check your mobile data or Wi-Fi. You can still read what's saved on this phone; new messages and changes go through when you're back online.",
            color = ink.copy(alpha = 0.75f),
            textAlign = TextAlign.Center)
    }
}

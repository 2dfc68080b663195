/*
 * Shows a debounced connectivity notice driven by NetworkState.online. OfflineNotice turns each
 * change of that flow into three remembered flags inside one keyed effect, and those flags decide
 * whether a top banner and an alert dialog are shown. Banner only draws the pill for either mode,
 * taking its colour, icon and label from one flag.
 */
package com.galderel.app.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Wifi
import androidx.compose.material.icons.outlined.WifiOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galderel.app.data.NetworkState
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.delay

@Composable
fun OfflineNotice() {
    val online by NetworkState.online.collectAsState()
    var wasOffline    by remember { mutableStateOf(false) }   // set once the offline debounce has passed
    var showOverlay   by remember { mutableStateOf(false) }   // popup dialog visible
    var showReconnect by remember { mutableStateOf(false) }   // banner in reconnect mode
    // The effect restarts on every change of online and cancels the running one, so a drop shorter
    // than 2 s never sets any flag, and a new drop during the 2.5 s window leaves showReconnect
    // true until its own debounce ends.
    LaunchedEffect(online) {
        if (!online) {
            delay(2000)                 // 2 s debounce
            wasOffline    = true
            showOverlay   = true        // open popup
            showReconnect = false
        } else if (wasOffline) {
            wasOffline    = false
            showOverlay   = false       // popup vanishes immediately
            showReconnect = true        // reconnect banner for 2.5 s
            delay(2500)
            showReconnect = false
        }
    }
    // Dismissing the dialog does not clear wasOffline, so the offline banner stays until the
    // network returns.
    val bannerVisible = wasOffline || showReconnect
    // Banner overlays the content at the top centre
    Box(Modifier.fillMaxSize().statusBarsPadding().padding(top = 8.dp),
        contentAlignment = Alignment.TopCenter) {
        // Sliding by the negative full height moves the banner in from above its slot. While it
        // slides out after reconnecting, wasOffline is already false, so it keeps the connected
        // look.
        AnimatedVisibility(
            visible = bannerVisible,
            enter = slideInVertically { -it } + fadeIn(),
            exit  = slideOutVertically { -it } + fadeOut(),
        ) { Banner(wasOffline) }
    }
    // Shown only after the debounce; the OK button and an outside tap only clear this flag.
    if (showOverlay) {
        AlertDialog(
            onDismissRequest = { showOverlay = false },    // only closes the popup
            confirmButton = { TextButton({ showOverlay = false }, content = offlineLambda1) },
            icon  = offlineLambda2,
            title = offlineLambda3,
            text  = offlineLambda4,
            containerColor = F.white,
        )
    }
}

/**
 * A true flag gives the dark offline pill with the crossed-out icon; false gives the
 * accent-coloured connected pill.
 */
@Composable
private fun Banner(offline: Boolean) {
    Surface(shape = RoundedCornerShape(12.dp),
        color = if (offline) Color.Black.copy(alpha = .7f) else F.navy.copy(alpha = .9f)) {
        Row(Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically) {
            Icon(if (offline) Icons.Outlined.WifiOff else Icons.Outlined.Wifi, null,
                 tint = Color.White, modifier = Modifier.size(14.dp))
            Spacer(Modifier.width(6.dp))
            Text(if (offline) "Нет связи" else "Подключено",
                 color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Medium)
        }
    }
}

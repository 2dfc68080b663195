/*
 * The splash drawn over the root on a fresh start: the app's name on the navy brand colour for a
 * moment, then onFinished, which removes it.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.galderel.app.ui.theme.F
import kotlinx.coroutines.delay

/** How long the splash stays, in milliseconds. */
private const val SPLASH_MS = 900L

@Composable
fun SplashScreen(onFinished: () -> Unit) {
    LaunchedEffect(Unit) {
        delay(SPLASH_MS)
        onFinished()
    }
    Box(Modifier.fillMaxSize().background(F.navy).testTag("splash"), contentAlignment = Alignment.Center) {
        Text("Galderel", color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.ExtraBold)
    }
}

/*
 * Renders a payment card: a rounded white panel with a gradient hero band holding a large
 * headline, a dimmer subtitle and a close circle in its top-end corner, then caller-supplied body
 * content and a centered powered-by row with a logo. The class implements the composable function
 * type, so an instance can fill any `@Composable () -> Unit` slot and be invoked like a lambda. It
 * keeps no state of its own, and each recomposition redraws purely from the constructor arguments.
 * Its only outward signal is onDismiss, which fires when the close circle is tapped.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import biz.galderel.app.R

import com.galderel.app.ui.theme.F

/**
 * All values are fixed per instance, so changing the headline or subtitle means building a new
 * instance.
 */
class PayCardContent(
    private val onDismiss: () -> Unit,
    private val big: String, private val sub: String,               // header text
    private val body: @Composable () -> Unit
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        // Padding comes before clip and background, so the 22dp side inset stays transparent and
        // only the inner area gets the rounded white surface.
        Column(Modifier.padding(horizontal = 22.dp).fillMaxWidth().clip(RoundedCornerShape(28.dp))
            .background(F.white)) {
            // Hero band: gradient header with the amount and subtitle;
            // the close control floats at the top-end corner.
            Box(Modifier.fillMaxWidth()
                .background(Brush.linearGradient(
                    listOf(Color(0xFF0B1240), F.navy, Color(0xFF4C1D95))))
                .padding(horizontal = 22.dp, vertical = 20.dp)) {
                // The text column is placed before the close circle in the Box, so the circle
                // draws on top if a long headline reaches the corner.
                Column(Modifier) {
                    Text(big, color = Color.White, fontSize = 36.sp,
                        fontWeight = FontWeight.ExtraBold)
                    Text(sub, color = Color.White.copy(alpha = 0.75f),
                        fontSize = 14.sp)
                }
                // Clipping before background and clickable makes both the translucent fill and the
                // touch ripple circular, with a 32dp target.
                Box(Modifier.align(Alignment.TopEnd).size(32.dp).clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.14f))
                    .clickable { onDismiss() }, contentAlignment = Alignment.Center) {
                    // The content description gives this icon-only button a spoken label for
                    // accessibility.
                    Icon(Icons.Default.Close, "Close", Modifier.size(17.dp), tint = Color.White)
                }
            }
            Column(Modifier.padding(20.dp)) {
                // Body content is inset by the 20dp padding and always sits above the powered-by
                // row.
                body()
                // Powered-by mark naming the payment processor.
                Row(Modifier.fillMaxWidth().padding(top = 16.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically) {
                    Text("Powered by", color = F.muted, fontSize = 12.sp)
                    Spacer(Modifier.width(7.dp))
                    // Only the height is fixed, and the width follows the image's aspect ratio.
                    Image(
                        painterResource(R.drawable.moolre_logo),
                        "Moolre",
                        Modifier.height(17.dp))
                }
            }
        }
    }
}

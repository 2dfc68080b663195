/*
 * Builds a shared screen frame and two styled pieces for security screens in Jetpack Compose.
 * SecurityPage paints a white background with gradient corner shapes, then lays out caller content
 * in a scrolling, horizontally centered column padded for the system bars and the keyboard.
 * SecurityHeading and SecurityButton can be placed inside that content lambda and reuse the
 * SecurityBlue and SecurityInk colors. No state is kept; every value comes from parameters during
 * composition.
 */
package com.galderel.app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Accent color for primary buttons and heading icons.
 */
val SecurityBlue = Color(0xFF074CC8)

/**
 * Dark color for headings and the back arrow tint.
 */
val SecurityInk = Color(0xFF081942)

@Composable
fun SecurityPage(
    onBack: (() -> Unit)?,
    highlight: Boolean = false,
    content: @Composable ColumnScope.() -> Unit
) {
    // Canvas is declared before Column inside the Box, so the decorative shapes are drawn
    // underneath the content.
    Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
        // Decorative gradient shapes in the top-left and bottom-right corners
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Shapes scale with the canvas. For example, on a 400 by 800 canvas the top-left shape
            // reaches x=224 along the top edge and y=136 down the left edge.
            val width = size.width
            val height = size.height
            // One gradient is shared by both corner shapes and runs diagonally across the whole
            // canvas, so each shape shows a different part of it.
            val blue =
                    Brush.linearGradient(
                            listOf(Color(0xFFD4E6FF), Color(0xFFF4F8FF)),
                            start = Offset.Zero,
                            end = Offset(width, height)
                    )
            drawPath(
                    Path().apply {
                        moveTo(0f, 0f)
                        lineTo(width * 0.56f, 0f)
                        cubicTo(width * 0.37f, height * 0.05f, width * 0.27f, height * 0.13f, 0f, height * 0.17f)
                        close()
                    },
                    blue
            )
            drawPath(
                    Path().apply {
                        // The bottom-right shape starts 78% of the way down the right edge and
                        // curves to 22% of the way across the bottom edge.
                        moveTo(width, height * 0.78f)
                        cubicTo(width * 0.75f, height * 0.89f, width * 0.43f, height * 0.86f, width * 0.22f, height)
                        lineTo(width, height)
                        close()
                    },
                    blue
            )
            // With highlight set, an orange sliver is added along the top right. It runs from 67%
            // across the top edge to a thin band between 12% and 13% down the right edge.
            if (highlight) drawPath(
                Path().apply {
                    moveTo(width * 0.67f, 0f)
                    cubicTo(width * 0.84f, height * 0.04f, width * 0.91f, height * 0.11f, width, height * 0.12f)
                    lineTo(width, height * 0.13f)
                    close()
                },
                Color(0xFFFFAB50)
            )
        }
        // Inset padding is applied before verticalScroll, so the system bars and keyboard shrink
        // the scroll viewport instead of scrolling out of view with the content.
        Column(
                modifier =
                        Modifier.fillMaxSize()
                                .systemBarsPadding()
                                .imePadding()
                                .verticalScroll(rememberScrollState())
                                .padding(horizontal = 24.dp, vertical = 16.dp),
                verticalArrangement = if (onBack == null) Arrangement.Center else Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The back button is composed only when onBack is non-null. It is aligned to the start
            // despite the column's centered alignment, and its white round background keeps it
            // visible over the gradient.
            onBack?.let {
                IconButton(
                        modifier = Modifier.align(Alignment.Start).background(Color.White, RoundedCornerShape(50)),
                        onClick = it
                ) {
                    // Both a Russian and an English label are passed to crmLocalizedText to give
                    // the icon its content description.
                    Icon(Icons.AutoMirrored.Outlined.ArrowBack, crmLocalizedText("Возврат", "Back"), tint = SecurityInk)
                }
            }
            // Content runs in the ColumnScope, so it inherits the centering, padding and
            // scrolling.
            content()
        }
    }
}

/**
 * Spacers and texts are emitted straight into the caller's layout, so the vertical spacing only
 * reads correctly inside a column such as SecurityPage's.
 */
@Composable
fun SecurityHeading(title: String, detail: String, icon: ImageVector? = null) {
    Spacer(Modifier.height(18.dp))
    // A 70dp icon tile plus a 16dp gap appear only when an icon is given. The icon has a null
    // description, so it is treated as decorative.
    if (icon != null) {
        Box(
                modifier = Modifier.size(70.dp).background(Color(0xFFEBF2FF), RoundedCornerShape(24.dp)),
                contentAlignment = Alignment.Center
        ) {
            Icon(imageVector = icon, contentDescription = null, tint = SecurityBlue, modifier = Modifier.size(38.dp))
        }
        Spacer(Modifier.height(16.dp))
    }
    Text(title, color = SecurityInk, fontSize = 30.sp, lineHeight = 35.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    Spacer(Modifier.height(12.dp))
    Text(detail, color = Color(0xFF525D73), fontSize = 17.sp, lineHeight = 24.sp, textAlign = TextAlign.Center)
    Spacer(Modifier.height(26.dp))
}

@Composable
fun SecurityButton(
    text: String,
    click: () -> Unit,
    enabled: Boolean = true,
    secondary: Boolean = false,
    icon: ImageVector? = null
) {
    // The secondary style is an orange, full-width button with 16dp corners. The primary style is
    // a blue pill at least 128dp wide.
    val shape = RoundedCornerShape(if (secondary) 16.dp else 32.dp)
    Button(
        onClick = click,
        enabled = enabled,
        modifier = if (secondary) Modifier.fillMaxWidth() else Modifier.widthIn(min = 128.dp),
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = if (secondary) Color(0xFFC35100) else SecurityBlue
        )
    ) {
        if (icon != null) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(8.dp))
        }
        // The text color is set explicitly so the label dims to 60% alpha when the button is
        // disabled.
        Text(
            text,
            fontWeight = FontWeight.SemiBold,
            color = if (enabled) Color.White else Color.White.copy(alpha = 0.6f)
        )
    }
}

/** The Russian text on a device set to Russian, the English one everywhere else. */
fun crmLocalizedText(ru: String, en: String): String = if (java.util.Locale.getDefault().language == "ru") ru else en

/*
 * Supplies the app's Material 3 theme and a hand-built downward chevron icon. GalderelTheme picks
 * Material's light or dark default scheme, replaces its color roles with values from F, defines a
 * type scale and wraps the given content in MaterialTheme. The chevron getter builds its vector on
 * first access, stores it in a file-private field, and returns that same instance on every later
 * read. Top-level Ink, Navy, Muted, ... and ThemeColors are F's tokens under the names screens
 * import.
 */
package com.galderel.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun GalderelTheme(content: @Composable () -> Unit) {
    // The mode is read on each composition, so only the base scheme depends on it; every role set
    // in the copy below takes the same F value in both modes.
    val isLight = !F.dark
    // Material's default scheme for the active mode, with the brand palette laid over it.
    val colorScheme = (if (isLight) lightColorScheme() else darkColorScheme()).copy(
        primary = F.navy,
        onPrimary = Color.White,
        secondary = F.Orange,
        onSecondary = F.OnOrange,
        background = F.white,
        onBackground = F.ink,
        surface = F.white,
        onSurface = F.ink,
        surfaceVariant = F.surface,
        onSurfaceVariant = F.muted,
        error = F.red,
        outline = F.lineStrong,
        surfaceContainer = F.surface,
        surfaceContainerHigh = F.surface2,
        surfaceContainerLow = F.white,
    )

    // Typography slots not passed here keep Material's defaults. labelLarge and labelMedium set no
    // color, so their text takes the content color supplied by the enclosing component.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography(
            headlineLarge = TextStyle(color = F.ink,
                fontSize = 30.sp, fontWeight = FontWeight.ExtraBold, lineHeight = 36.sp),
            headlineMedium = TextStyle(color = F.ink,
                fontSize = 26.sp, fontWeight = FontWeight.Bold, lineHeight = 32.sp),
            titleLarge = TextStyle(color = F.ink,
                fontSize = 22.sp, fontWeight = FontWeight.Bold),
            titleMedium = TextStyle(color = F.ink,
                fontSize = 16.sp, fontWeight = FontWeight.Bold),
            bodyLarge = TextStyle(color = F.ink,
                fontSize = 15.sp, lineHeight = 22.sp),
            bodyMedium = TextStyle(color = F.ink,
                fontSize = 14.sp, lineHeight = 20.sp),
            bodySmall = TextStyle(color = F.muted,
                fontSize = 12.sp, lineHeight = 16.sp),
            labelLarge = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.SemiBold),
            labelMedium = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.SemiBold),
            labelSmall = TextStyle(color = F.muted,
                fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp),
        ),
        content = content,
    )
}

// F's tokens under the top-level names that screens import.
val Ink: Color get() = F.ink
val Muted: Color get() = F.muted
val Navy: Color get() = F.navy
val Red: Color get() = F.red
val Orange: Color get() = F.Orange
val OrangeTint: Color get() = F.orangeTint
val Surface: Color get() = F.surface
val Surface2: Color get() = F.surface2
val White: Color get() = F.white

/** Whether dark mode is on: the same state as F.dark. */
val dark: Boolean get() = F.dark

/** F under the name some screens call it by. */
typealias ThemeColors = F

/**
 * Stays null until the first read of KeyboardArrowDown.
 */
private var _keyboardArrowDown: ImageVector? = null

/** Downward chevron icon, built once and cached. */
val KeyboardArrowDown: ImageVector
    get() {
        if (_keyboardArrowDown != null) {
            return _keyboardArrowDown!!
        }
        _keyboardArrowDown = ImageVector.Builder(
            name = "Outlined.KeyboardArrowDown",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
            autoMirror = false,
        ).apply {
            // The outline runs from (7.41, 8.59) to the inner tip (12, 13.17), then to (16.59,
            // 8.59) and (18, 10). It goes down to the outer tip (12, 16), up to (6, 10), and
            // closes back at (7.41, 8.59), filling a V-shaped band in the 24-unit viewport.
            path(fill = SolidColor(Color.Black)) {
                moveTo(7.41f, 8.59f)
                lineTo(12f, 13.17f)
                lineToRelative(4.59f, -4.58f)
                lineTo(18f, 10f)
                lineToRelative(-6f, 6f)
                lineToRelative(-6f, -6f)
                lineToRelative(1.41f, -1.41f)
                close()
            }
        }.build()
        return _keyboardArrowDown!!
    }

/*
 * Provides theme colors that switch between light and dark values based on one observable boolean
 * snapshot state. Each themed getter passes a fixed pair of packed color values to c,
 * which reads the state on every call, so nothing is cached. Colors that never change are computed
 * once at class load. The state starts false, so light values apply until it is set.
 */
package com.galderel.app.ui.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

/**
 * Runtime theme tokens. The [dark] state flips the themed colors between their light and
 * dark values; colors that are the same in both modes are plain constants.
 */
object F {

    // Reading the value through the snapshot state records the read, which lets Compose re-run
    // readers when the flag changes.
    var dark by mutableStateOf(false, neverEqualPolicy())

    /** Picks the light or dark ARGB value depending on the current theme state. */
    fun c(light: Long, dark: Long): Color =
        // The first argument is used when the flag is false and the second when it is true; both go
        // through Color to become Compose color values.
        if (F.dark) Color(dark) else Color(light)

    /** The same pick for a pair of Compose colors (screens call it through ThemeColors). */
    fun themedColor(light: Color, dark: Color): Color = if (F.dark) dark else light

    /**
     * Fixed constants are built once during class initialisation and ignore the dark flag.
     */
    // Unlike the themed getters, Orange returns the same constant in both modes.
    val Orange = Color(0xFFFF8A00)
    val OnOrange = Color(0xFF1A0E00)
    val Cyan = Color(0xFF12C2EE)

    val ink: Color get() = c(0xFF0E1530, 0xFFE9EDEF)

    val white: Color get() = c(0xFFFFFFFF, 0xFF111B21)

    val orangeDark: Color get() = c(0xFF9A3412, 0xFFFFB86B)

    /** Orange text: a darker orange in light mode, a lighter readable orange in dark mode. */
    val orangeText: Color get() = c(0xFFC2560A, 0xFFFFA94D)

    val orangeTint: Color get() = c(0xFFFFF1E0, 0xFF3A2A14)

    val green: Color get() = c(0xFF15803D, 0xFF25D366)

    val greenTint: Color get() = c(0xFFDCFCE7, 0xFF0F3A2C)

    val red: Color get() = c(0xFFB91C1C, 0xFFF15C6D)

    val redTint: Color get() = c(0xFFFEF2F2, 0xFF3A1E22)

    val navy: Color get() = c(0xFF0B2A8F, 0xFF00A884)

    val muted: Color get() = c(0xFF5C6378, 0xFF8696A0)

    val soft: Color get() = c(0xFF3B4256, 0xFFAEBAC1)

    /**
     * Light uses the given tint as is; dark blends the tint target into the dark surface color.
     */
    fun soft(light: Color, tintTarget: Color): Color {
        if (dark) {
            // Returns a color 22% of the way from the dark surface value toward tintTarget, so the
            // result stays mostly surface. This is the same value surface returns in dark mode. In
            // light mode tintTarget is ignored and light is returned unconverted.
            return lerp(Color(0xFF1F2C34), tintTarget, 0.22f)
        }
        return light
    }

    val tint: Color get() = c(0xFFEAF0FF, 0xFF233138)

    val surface: Color get() = c(0xFFF6F7FB, 0xFF1F2C34)

    val surface2: Color get() = c(0xFFEEF1F6, 0xFF233138)

    val line: Color get() = c(0xFFE6E9F0, 0xFF222D34)

    val lineStrong: Color get() = c(0xFFD5DAE4, 0xFF36444D)

    /** Faint text: placeholders and hints. */
    val subtle: Color get() = c(0xFF9AA1B2, 0xFF5F6F78)
    val Transparent = Color.Transparent
}

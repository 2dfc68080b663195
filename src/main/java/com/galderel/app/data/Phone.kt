/*
 * Formats phone numbers and lazily builds an outlined email icon. normalize strips everything but
 * digits and rewrites a 12-digit number starting with 233 into a 10-digit local form with a
 * leading zero. isReplyable and pretty both build on normalize.
 */
package com.galderel.app.data

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

object Phone {
    fun normalize(raw: String): String {
        val digits = raw.filter { it.isDigit() }
        // For example, "+233 24 123 4567" yields the digits 233241234567 (12 of them), which
        // become 0241234567.
        return if (digits.startsWith("233") && digits.length == 12) "0" + digits.substring(3) else digits
    }
    /** Replyable only when it has at least 9 digits and no letters. */
    fun isReplyable(raw: String): Boolean = normalize(raw).length >= 9 && raw.none { it.isLetter() }
    /**
     * Only a 10-digit normalized number is grouped 3-3-4, so 0241234567 becomes 024 123 4567. Any
     * other input is returned as given.
     */
    fun pretty(raw: String): String = normalize(raw).takeIf { it.length == 10 }?.let { "${it.substring(0, 3)} ${it.substring(3, 6)} ${it.substring(6)}" } ?: raw

    /**
     * Holds the icon after its first build so that later reads reuse it.
     */
    private var _email: ImageVector? = null
    val email: ImageVector
        get() {
            _email?.let { return it }

            return ImageVector.Builder(
                name = "Outlined.Email",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f
            ).apply {
                // Draws an envelope on a 24-unit viewport: first the outer rounded rectangle, then
                // the flap and the inner body as separate subpaths.
                path(fill = SolidColor(Color.Black)) {
                    moveTo(22f, 6f)
                    curveToRelative(0f, -1.1f, -0.9f, -2f, -2f, -2f)
                    lineTo(4f, 4f)
                    curveToRelative(-1.1f, 0f, -2f, 0.9f, -2f, 2f)
                    verticalLineToRelative(12f)
                    curveToRelative(0f, 1.1f, 0.9f, 2f, 2f, 2f)
                    horizontalLineToRelative(16f)
                    curveToRelative(1.1f, 0f, 2f, -0.9f, 2f, -2f)
                    lineTo(22f, 6f)
                    close()
                    moveTo(20f, 6f)
                    lineToRelative(-8f, 5f)
                    lineToRelative(-8f, -5f)
                    horizontalLineToRelative(16f)
                    close()
                    moveTo(20f, 18f)
                    lineTo(4f, 18f)
                    lineTo(4f, 8f)
                    lineToRelative(8f, 5f)
                    lineToRelative(8f, -5f)
                    verticalLineToRelative(10f)
                    close()
                }
            }.build().also {
                _email = it
            }
        }
}

/*
 * Supplies row content for Compose: a single semibold Text drawn in the color and with the string
 * given at construction, placed inside the caller's RowScope.
 */
package com.galderel.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.text.font.FontWeight

class GhostButtonContent(
    val color: Long,
    val text: String
) : Function3<RowScope, ComposerImpl, Int, Unit> {
    override fun invoke(scope: RowScope, composer: ComposerImpl, value: Int) {
        // The text is skipped only when value masked with 0b10001 equals 0b10000 and the composer
        // is skipping; for example value 0b10010 masks to 0b10000 and may skip, while 0b10001
        // always draws.
        if (value and 0b10001 != 0b10000 || !composer.skipping) {
            TextKt.Text__4IGK_g(
                this.text,
                null,
                this.color,
                0L,
                null,
                FontWeight.SemiBold,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                0b110000000000000000,
                0,
                131034
            )
        } else {
            // Skipping jumps past the stored group, so the text composed earlier stays as it was.
            composer.skipToGroupEnd()
        }
    }
}

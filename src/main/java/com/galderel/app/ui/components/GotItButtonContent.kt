/*
 * Provides row content that shows the fixed label "Got it" in bold, tinted with the color given at
 * construction.
 */
package com.galderel.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.text.font.FontWeight

class GotItButtonContent(
    val tint: Long
) : Function3<RowScope, ComposerImpl, Int, Unit> {
    override fun invoke(scope: RowScope, composer: ComposerImpl, value: Int) {
        // When value masked with 0b10001 is exactly 0b10000 and the composer is skipping, nothing
        // is redrawn; any other mask result draws the label.
        if (value and 0b10001 != 0b10000 || !composer.skipping) {
            TextKt.Text__4IGK_g(
                "Got it",
                null,
                this.tint,
                0L,
                null,
                FontWeight.Bold,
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
                0b110000000000000110,
                0,
                131034
            )
        } else {
            // Skipping leaves the previously composed label in place.
            composer.skipToGroupEnd()
        }
    }
}

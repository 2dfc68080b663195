/*
 * Keeps Stepper's value and flags so a composer-only call can redraw it.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

/** Re-invokes Stepper with the captured arguments when its scope recomposes. */
private class StepperContent(val value: Int, val f: Int) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(p1: ComposerImpl, p2: Int) {
        // Reuses the saved f with its lowest bit set and ignores p2.
        Stepper(value, p1, AnchoredGroupPath.updateChangedFlags(f or 0x0001))
    }
}

/*
 * Keeps Stepper's value and flags so a later call can redraw it.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable

/** Re-invokes Stepper with the captured arguments when its scope recomposes. */
private class StepperContent(val value: Int, val f: Int) {
    @Composable
    operator fun invoke() {
        Stepper(value)
    }
}

/*
 * Wraps every Field argument, including the optional trailing content and icon, so the field can
 * be rebuilt by a later call that supplies only the composer.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.vector.ImageVector

/** Re-invokes Field with the captured arguments when its scope recomposes. */
private class FieldContent(val label: String, val value: String, val onValueChange: (String) -> Unit, val keyboardType: Int, val onFocusChange: (Boolean) -> Unit, val suffix: String, val trailing: (@Composable () -> Unit)?, val icon: ImageVector?, val f: Int, val f0: Int) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(p1: ComposerImpl, p2: Int) {
        // f gets its lowest bit set and goes through updateChangedFlags, while f0 is passed on
        // unchanged and p2 is not used.
        Field(label, value, onValueChange, keyboardType, onFocusChange, suffix, trailing, icon, p1, AnchoredGroupPath.updateChangedFlags(f or 0x0001), f0)
    }
}

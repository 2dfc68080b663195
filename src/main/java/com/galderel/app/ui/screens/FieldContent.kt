/*
 * Wraps every Field argument, including the optional trailing content and icon, so the field can
 * be rebuilt by a later call.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/** Re-invokes Field with the captured arguments when its scope recomposes. */
private class FieldContent(val label: String, val value: String, val onValueChange: (String) -> Unit, val keyboardType: Int, val onFocusChange: (Boolean) -> Unit, val suffix: String, val trailing: (@Composable () -> Unit)?, val icon: ImageVector?, val f: Int, val f0: Int) {
    @Composable
    operator fun invoke() {
        Field(label, value, onValueChange, keyboardType, onFocusChange, suffix, trailing, icon)
    }
}

/*
 * Holds every DataRow argument so the row can be drawn again later by a call that supplies only
 * the composer.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** Re-invokes DataRow with the captured arguments when its scope recomposes. */
private class DataRowContent(val icon: ImageVector, val color: Color, val valueColor: Color, val title: String, val value: String, val count: Int?, val onClick: () -> Unit, val f: Int) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(p1: ComposerImpl, p2: Int) {
        // The saved f flags get their lowest bit set before updateChangedFlags, and the p2 flags
        // from the caller are ignored.
        DataRow(icon, color, valueColor, title, value, count, onClick, p1, AnchoredGroupPath.updateChangedFlags(f or 0x0001))
    }
}

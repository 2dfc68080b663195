/*
 * Holds every DataRow argument so the row can be drawn again later.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** Re-invokes DataRow with the captured arguments when its scope recomposes. */
private class DataRowContent(val icon: ImageVector, val color: Color, val valueColor: Color, val title: String, val value: String, val count: Int?, val onClick: () -> Unit, val f: Int) {
    @Composable
    operator fun invoke() {
        DataRow(icon, color, valueColor, title, value, count, onClick)
    }
}

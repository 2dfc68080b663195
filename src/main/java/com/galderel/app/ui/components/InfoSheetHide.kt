/*
 * Suspends until the given bottom sheet state finishes hiding the sheet.
 */
package com.galderel.app.ui.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
suspend fun hideInfoSheet(sheetState: SheetState) {
    sheetState.hide()
}

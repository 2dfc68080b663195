/*
 * Runs SummarySheet for kind 0, MsLinkLine for kind 1 and PdfViewer for any other kind, passing
 * the same text, label and dismiss callback each time.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/** Recompose callback for SummarySheet, MsLinkLine or PdfViewer, picked by kind. */
class MailSheetContent(private val text: String, private val label: String, private val onDismiss: () -> Unit, private val flags: Int, private val kind: Int) {
    @Composable
    operator fun invoke() {
        // The second argument is ignored, and a non-Composer first argument throws
        // ClassCastException.
        when (kind) {
            0 -> SummarySheet(text, label, onDismiss)
            1 -> MsLinkLine(text, label, onDismiss)
            else -> PdfViewer(text, label, onDismiss)
        }
    }
}

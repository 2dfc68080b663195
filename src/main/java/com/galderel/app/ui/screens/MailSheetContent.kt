/*
 * Runs SummarySheet for kind 0, MsLinkLine for kind 1 and PdfViewer for any other kind, passing
 * the same text, label and dismiss callback each time.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/** Recompose callback for SummarySheet, MsLinkLine or PdfViewer, picked by kind. */
class MailSheetContent(private val text: String, private val label: String, private val onDismiss: () -> Unit, private val flags: Int, private val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The second argument is ignored, and a non-Composer first argument throws
        // ClassCastException.
        val c = p1 as Composer
        when (kind) {
            0 -> SummarySheet(text, label, onDismiss, c, updateChangedFlags(flags or 1))
            1 -> MsLinkLine(text, label, onDismiss, c, updateChangedFlags(flags or 1))
            else -> PdfViewer(text, label, onDismiss, c, updateChangedFlags(flags or 1))
        }
        return Unit
    }
}

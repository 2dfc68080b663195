/*
 * Wraps a stored text and changed mask as a two-argument callback. Given a ComposerImpl, it
 * re-runs one text-taking composable, chosen by classId, and returns Unit.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.galderel.app.ui.components.ConnectingLine

class BulkKtExternalSyntheticLambda46(
    @JvmField val changed: Int,
    @JvmField val classId: Int,
    @JvmField val text: String
) : Function2<Any?, Any?, Any?> {

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val composerImpl = obj as ComposerImpl
        obj2 as Int
        // The changed mask gets its lowest bit set before updateChangedFlags converts it into the
        // flags the chosen composable receives.
        val dirty = AnchoredGroupPath.updateChangedFlags(changed or 1)
        // Any classId outside 0 to 10, including negatives, falls through to TypeChip.
        when (classId) {
            0 -> StatusPill(text, composerImpl, dirty)
            1 -> ConnectingLine(text, composerImpl, dirty)
            2 -> Ticks(text, composerImpl, dirty)
            3 -> Section(text, composerImpl, dirty)
            4 -> MsLabel(text, composerImpl, dirty)
            5 -> MsSafe(text, composerImpl, dirty)
            6 -> MsTitle(text, composerImpl, dirty)
            7 -> MsDivider(text, composerImpl, dirty)
            8 -> MailAvatar(text, composerImpl, dirty)
            9 -> HtmlPreview(text, composerImpl, dirty)
            10 -> SectionTitle(text, composerImpl, dirty)
            else -> TypeChip(text, composerImpl, dirty)
        }
        return Unit
    }
}

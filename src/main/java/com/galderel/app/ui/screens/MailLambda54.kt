/*
 * Stores a label, a flag, a click callback and a changed mask, and on invoke passes them unchanged
 * to one of five composables. Each branch forces the lowest bit of the mask before calling
 * updateChangedFlags.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

// classId picks which composable this shared lambda class renders
internal class MailLambda54(
    private val f0: String, private val f1: Boolean, private val f2: Function0<Unit>, private val f3: Int, private val classId: Int,
) : Function2<Any?, Any?, Any> {
    /**
     * All five targets take the same string, boolean, callback triple, so one field layout serves
     * every classId.
     */
    override fun invoke(composer: Any?, changed: Any?): Any = when (classId) {
        0 -> MailChip(f0, f1, f2, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(f3 or 1))
        1 -> AddButton(f0, f1, f2, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(f3 or 1))
        2 -> FilterChip(f0, f1, f2, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(f3 or 1))
        // Any classId other than 0 to 3 falls through to BigButton.
        3 -> ChatLockedCard(f0, f1, f2, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(f3 or 1))
        else -> BigButton(f0, f1, f2, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(f3 or 1))
    }
}

/*
 * Captures the current and target Plan, a colour, a dismiss callback, a select callback and a
 * changed mask, and when invoked with a composer passes them all to PlansKt.MonthSheet unchanged.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.galderel.app.data.Plan

class PlansKtExternalSyntheticLambda30(
    private val current: Plan?,
    private val target: Plan?,
    private val color: Long,
    private val onDismiss: Function0<*>?,
    private val onSelect: Function1<*, *>?,
    private val changed: Int,
) : Function2<ComposerImpl?, Int, Unit> {

    override fun invoke(composer: ComposerImpl?, callerFlags: Int) {
        // The callerFlags argument is ignored; bit 0 of the stored mask is set before
        // updateChangedFlags, and the result is passed as MonthSheet's last argument.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        PlansKt.MonthSheet(current, target, color, onDismiss, onSelect, composer, updateChangedFlags)
    }
}

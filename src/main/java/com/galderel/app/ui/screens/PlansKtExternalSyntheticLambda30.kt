/*
 * Captures the current and target Plan, a colour, a dismiss callback, a select callback and a
 * changed mask, and when invoked passes them to MonthSheet unchanged.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable
import com.galderel.app.data.Plan

class PlansKtExternalSyntheticLambda30(
    private val current: Plan?,
    private val target: Plan?,
    private val color: Long,
    private val onDismiss: Function0<*>?,
    private val onSelect: Function1<*, *>?,
    private val changed: Int,
) {

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        MonthSheet(current!!, target!!, color, onDismiss as () -> Unit, onSelect as (Int) -> Unit)
    }
}

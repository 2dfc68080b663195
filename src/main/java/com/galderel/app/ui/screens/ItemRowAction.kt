/*
 * Builds a no-argument callback that a row menu can invoke directly, since the class itself
 * implements () -> Unit.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.data.Service

/** Row menu action: sets [state] to false, then hands [onPick] a copy of [service] with its stock cleared (classId 0) or set to 0. */
class ItemRowAction(
    private val onPick: (Service) -> Unit,
    private val service: Service,
    private val state: MutableState<Boolean>,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        // Any classId other than 0 takes the zero-stock branch; state is cleared before onPick
        // runs, so it is already false even if onPick throws.
        when (classId) {
            0 -> {
                state.value = false
                onPick(service.copy(stock = null))
            }
            else -> {
                state.value = false
                onPick(service.copy(stock = 0))
            }
        }
    }
}

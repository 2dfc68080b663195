/*
 * Clears the pending value on the given Confirmer when invoked; every kind does the same.
 */
package com.galderel.app.ui.components

internal class ComponentsLambda5(
    val confirmer: Confirmer,
    val kind: Int // selects which merged lambda body runs
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> confirmer.pending = null
            else -> confirmer.pending = null
        }
    }
}

/*
 * Calls the select callback with the captured plan when invoked.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.Plan

class PlansKtExternalSyntheticLambda42(
    private val onSelect: Function1<Plan?, *>,
    private val plan: Plan?,
    private val kind: Int,
) : Function0<Unit> {

    override fun invoke() {
        // Both branches make the same call, so the kind passed in has no effect on behaviour.
        when (this.kind) {
            0 -> {
                this.onSelect.invoke(this.plan)
            }
            else -> {
                this.onSelect.invoke(this.plan)
            }
        }
    }
}

/*
 * Builds an update from the two string states, with LoginKtExternalSyntheticLambda5 case 12 or 3
 * chosen by classId. Case 0 sends it through ctx.vm.update and then goes back, and any other case
 * passes it to profile and then empties both fields.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.Ctx

class RepliesKtExternalSyntheticLambda3(
    private val ctx: Ctx,
    private val state: MutableState<Any?>,
    private val state2: MutableState<Any?>,
    private val classId: Int
) : Function0<Unit> {
    override fun invoke() {
        if (this.classId == 0) {
            this.ctx.vm.update { LoginLambda5(12, this.state, this.state2)(it) }
            this.ctx.back()
            return
        }
        val profileUpdate = LoginLambda5(3, this.state, this.state2)
        profile(this.ctx) { profileUpdate(it) as com.galderel.app.data.BusinessProfile }
        this.state.value = ""
        this.state2.value = ""
    }
}

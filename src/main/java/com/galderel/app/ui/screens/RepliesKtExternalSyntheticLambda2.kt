/*
 * A one-argument callback whose classId picks the branch. Each branch casts the incoming value to
 * the type it expects, then either writes state directly or hands an update to ctx.vm. Branches 4
 * and 5 also set state to false after queuing their update, and the default branch treats state as
 * holding a pending function.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galderel.app.Ctx
import com.galderel.app.MainActivityKtExternalSyntheticLambda10
import com.galderel.app.data.Audience
import com.galderel.app.data.GalderelStoreExternalSyntheticLambda2

class RepliesKtExternalSyntheticLambda2(
    private val ctx: Ctx,
    private val state: MutableState<Any?>,
    private val classId: Int
) : Function1<Any?, Unit> {

    /**
     * This constructor always selects the default branch, because 6 matches none of the cases 0 to
     * 5.
     */
    constructor(state: MutableState<Any?>, ctx: Ctx) : this(ctx, state, 6)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(obj: Any?) {
        when (this.classId) {
            0 -> {
                val text = obj as String
                // The input is cut to at most 300 characters before it is stored, so a
                // 350-character string keeps only its first 300.
                this.state.value = text.take(300)
                this.ctx.vm.update(SpaceKtExternalSyntheticLambda24(11, this.state))
            }
            1 -> {
                val audience = obj as Audience
                // A custom audience is picked from a list instead of being stored directly
                if (audience == Audience.CUSTOM) {
                    this.state.value = "Custom list"
                } else {
                    this.ctx.vm.update(RepliesKtExternalSyntheticLambda34(audience, 1))
                }
            }
            2 -> {
                val audience = obj as Audience
                this.ctx.vm.update(MainActivityKtExternalSyntheticLambda10(this.state, 13, audience))
            }
            3 -> {
                val enabled = obj as Boolean
                this.ctx.vm.update(MailKtExternalSyntheticLambda64(this.state, enabled))
            }
            4 -> {
                val function = obj as Function1<Any?, Any?>
                this.ctx.vm.update(GalderelStoreExternalSyntheticLambda2(6, function))
                this.state.value = false
            }
            5 -> {
                val numbers = obj as List<*>
                this.ctx.vm.update(BulkKtExternalSyntheticLambda50(3, numbers))
                this.state.value = false
            }
            else -> {
                val confirmed = obj as Boolean
                // The pending function is read and state is cleared before confirmation is
                // checked, so a declined answer or a null value still discards it.
                val pending = this.state.value as Function1<Any?, Any?>?
                this.state.value = null
                if (confirmed && pending != null) {
                    val lambda = GalderelStoreExternalSyntheticLambda2(7, pending)
                    this.ctx.vm.update(lambda)
                }
            }
        }
    }
}

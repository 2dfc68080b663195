/*
 * Handles two kinds of result for one view model and tab. With classId 0, an MfaStatus is stored
 * as pendingRecovery and applied through MainActivityLambda10; with any other id, a String clears
 * pendingRecovery and is applied through MainActivityLambda11.
 */
package com.galderel.app

import com.galderel.app.data.AppState
import com.galderel.app.data.MfaStatus
import com.galderel.app.ui.AppViewModel

@Suppress("UNCHECKED_CAST")
class MainActivityLambda2(val model: AppViewModel, val tab: String, val classId: Int) : Function1<Any?, Any?> {

    override fun invoke(obj: Any?): Any? {
        when (this.classId) {
            0 -> {
                val status = obj as MfaStatus
                val appViewModel = this.model
                // A status with an empty recoveryCodes list leaves nothing pending, so null is
                // stored instead of the status.
                appViewModel.pendingRecovery.value = if (status.recoveryCodes.isEmpty()) null else status
                appViewModel.update(MainActivityLambda10(this.tab, 0, status) as (AppState) -> AppState)
                return Unit
            }
            else -> {
                val next = obj as String
                val appViewModel2 = this.model
                appViewModel2.pendingRecovery.value = null
                appViewModel2.update(MainActivityLambda11(0, this.tab, next) as (AppState) -> AppState)
                return Unit
            }
        }
    }
}

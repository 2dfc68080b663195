/*
 * A click handler that launches a coroutine in scope. It runs accountsBoxTask when classId is
 * nonzero and deleteAddressAndReport when it is zero.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.MailApi.Box
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MailExtrasAccountsSyntheticLambda1(
    private val scope: CoroutineScope,
    private val box: Box,
    private val onToast: (String) -> Unit,
    private val onChanged: (Any?) -> Unit,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        // invoke returns right after the launch, so it never waits for the task's outcome.
        if (classId != 0) {
            scope.launch { signOutBox(box, onToast, onChanged) }
            return
        }
        scope.launch { deleteAddressAndReport(box, onToast, onChanged) }
    }
}

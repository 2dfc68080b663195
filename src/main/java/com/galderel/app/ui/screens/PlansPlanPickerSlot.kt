/*
 * Supplies column-scoped sheet content that passes the context, free flag, optional Play state and
 * plan callback to PlanPickerContent.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.runtime.ComposerImpl

import com.galderel.app.Ctx
import com.galderel.app.data.Plan

class PlansPlanPickerSlot(
    private val ctx: Ctx,
    private val free: Boolean,
    private val play: PlayUi?,
    private val onPay: (Plan) -> Unit,
) : (ColumnScopeInstance, ComposerImpl, Int) -> Unit {
    override fun invoke(p1: ColumnScopeInstance, p2: ComposerImpl, p3: Int) {
        // The column scope p1 is never read; only p3 and the composer decide whether to skip.
        if ((p3 and 0x11) == 16 && p2.skipping) { p2.skipToGroupEnd(); return }
        PlanPickerContent(ctx, free, play, onPay, p2, 0)
    }
}

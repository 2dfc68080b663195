/*
 * Supplies column-scoped sheet content that passes the picked plan, current plan, plan end time
 * and pay callback to MonthSheetContent.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.runtime.ComposerImpl

import com.galderel.app.data.Plan

class PlansMonthSheetSlot(
    private val pick: Plan,
    private val current: Plan,
    private val planEndsAt: Long,
    private val onPay: (Int) -> Unit,
) : (ColumnScopeInstance, ComposerImpl, Int) -> Unit {
    override fun invoke(p1: ColumnScopeInstance, p2: ComposerImpl, p3: Int) {
        // Content is skipped only when the flags report no change and the composer allows
        // skipping.
        if ((p3 and 0x11) == 16 && p2.skipping) { p2.skipToGroupEnd(); return }
        MonthSheetContent(pick, current, planEndsAt, onPay, p2, 0)
    }
}

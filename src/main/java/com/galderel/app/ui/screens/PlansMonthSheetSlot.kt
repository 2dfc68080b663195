/*
 * Supplies column-scoped sheet content that passes the picked plan, current plan, plan end time
 * and pay callback to MonthSheetContent.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.galderel.app.data.Plan

class PlansMonthSheetSlot(
    private val pick: Plan,
    private val current: Plan,
    private val planEndsAt: Long,
    private val onPay: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(p1: ColumnScope) {
        MonthSheetContent(pick, current, planEndsAt, onPay)
    }
}

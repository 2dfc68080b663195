/*
 * Supplies column-scoped sheet content that passes the context, free flag, optional Play state and
 * plan callback to PlanPickerContent.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.galderel.app.Ctx
import com.galderel.app.data.Plan

class PlansPlanPickerSlot(
    private val ctx: Ctx,
    private val free: Boolean,
    private val play: PlayUi?,
    private val onPay: (Plan) -> Unit,
) {
    @Composable
    operator fun invoke(p1: ColumnScope) {
        PlanPickerContent(ctx, free, play, onPay)
    }
}

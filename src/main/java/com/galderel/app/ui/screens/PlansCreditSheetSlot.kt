/*
 * Supplies column-scoped sheet content that passes its captured credit figures, Play prices and
 * pay callback to CreditSheetContent with zero flags.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.runtime.ComposerImpl

class PlansCreditSheetSlot(
    private val start: String,
    private val smsLeft: Int,
    private val aiLeft: Int,
    private val endsOn: String,
    private val playPrices: Map<Int, String>,
    private val onPay: (sms: Int, ai: Int) -> Unit,
) : (ColumnScopeInstance, ComposerImpl, Int) -> Unit {
    override fun invoke(p1: ColumnScopeInstance, p2: ComposerImpl, p3: Int) {
        // The flags mask 0x11 keeps bits 4 and 0. A value of 16, meaning unchanged and not forced,
        // skips while the composer is skipping; 17 or 0 always runs.
        if ((p3 and 0x11) == 16 && p2.skipping) { p2.skipToGroupEnd(); return }
        CreditSheetContent(start, smsLeft, aiLeft, endsOn, playPrices, onPay, p2, 0)
    }
}

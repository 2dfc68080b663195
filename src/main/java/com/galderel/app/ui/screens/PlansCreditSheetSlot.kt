/*
 * Supplies column-scoped sheet content that passes its captured credit figures, Play prices and
 * pay callback to CreditSheetContent.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

class PlansCreditSheetSlot(
    private val start: String,
    private val smsLeft: Int,
    private val aiLeft: Int,
    private val endsOn: String,
    private val playPrices: Map<Int, String>,
    private val onPay: (sms: Int, ai: Int) -> Unit,
) {
    @Composable
    operator fun invoke(p1: ColumnScope) {
        CreditSheetContent(start, smsLeft, aiLeft, endsOn, playPrices, onPay)
    }
}

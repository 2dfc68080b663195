/*
 * Supplies pager page content that draws one PlanCard per page index, taking the plan from the
 * list by that index.
 */
package com.galderel.app.ui.screens

import androidx.compose.runtime.Composable

import com.galderel.app.data.Plan
import com.galderel.app.data.PlayBilling
import com.galderel.app.data.Settings

class PlanPickerPageSlot(
    private val plans: ArrayList<Plan>,
    private val settings: Settings,
    private val play: PlayUi?,
) {
    @Composable
    operator fun invoke(p2: Int) {
        // The card counts as current when the plan equals settings.plan. The price is null without
        // Play or without a product id for the plan, and is an empty string when Play lists no
        // price for that id.
        PlanCard(
            plans[p2],
            plans[p2] == settings.plan,
            play?.let { p -> PlayBilling.PLAN_PRODUCTS[plans[p2]]?.let { pid -> p.prices[pid].orEmpty() } },
        )
    }
}

/*
 * Profile edit chosen by variant: 0 sets openHour to value, 1 sets closeHour, and any other
 * variant edits the FAQ list.
 */
package com.galderel.app.ui.screens

import com.galderel.app.data.BusinessProfile

internal class BusinessLambda37(
    private val value: Int,
    private val variant: Int,
) : (BusinessProfile) -> BusinessProfile {
    override fun invoke(it: BusinessProfile): BusinessProfile {
        return when (variant) {

        0 -> it.copy(openHour = value)
        1 -> it.copy(closeHour = value)
        else -> {
// Drops the FAQ entry at position `value`
val list = it.faqs.filterIndexed { index, _ -> index != value }
// If value is negative or past the end, no index matches, so faqs stays the same.
it.copy(faqs = list)
        }
    }
    }
}

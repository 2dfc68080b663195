/*
 * Declares serializable report types, grouped in one object, whose defaults let
 * kotlinx.serialization decode input that leaves fields out.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

object GalderelApi {
    /**
     * Any field left out decodes to two zeros, an empty series or null; firstReply's elements may
     * also be null.
     */
    @Serializable
    data class ReportKpi(
        val conversations: List<Int> = listOf(0, 0),
        val missedAnswered: List<Int> = listOf(0, 0),
        val missedSeries: List<Int> = emptyList(),
        val callsAnswered: List<Int>? = null,
        val callsSeries: List<Int>? = null,
        val newCustomers: List<Int> = listOf(0, 0),
        val newSeries: List<Int> = emptyList(),
        val firstReply: List<Int?> = listOf(null, null),
    )

    @Serializable
    data class ReportTip(val text: String, val action: String? = null)
}

/*
 * Groups kotlinx serializable report models whose defaults let decoding succeed when numeric
 * fields are missing, for example an email report defaulting received to two zeros.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

object GalderelApi {
    /** API responses. */
    @Serializable data class ReportEmail(
        val received: List<Int> = listOf(0, 0),
        val series: List<Int> = emptyList(),
        val aiReplied: Int = 0,
        val aiDrafts: Int = 0,
        val needsYou: Int = 0,
        val sent: Int = 0,
        val boxes: Int = 0,
    )
    /**
     * Decoding fails without type and label, while missing calls or replied become zero.
     */
    @Serializable data class ReportCall(val type: String, val label: String, val calls: Int = 0, val replied: Int = 0)
}

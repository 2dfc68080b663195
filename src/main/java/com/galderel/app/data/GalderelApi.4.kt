/*
 * Declares kotlinx.serialization data shapes for CRM categories and deals, nested in GalderelApi so
 * callers refer to them as GalderelApi.CrmCategory and GalderelApi.CrmDeal.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

class GalderelApi {
    /**
     * Neither property has a default, so decoding fails when id or name is missing.
     */
    @Serializable data class CrmCategory(val id: String, val name: String)
    /**
     * Every property has a default, so a deal decodes even when fields are absent, with missing
     * optional fields left null.
     */
    @Serializable data class CrmDeal(
        val id: String = "",
        val chatId: String? = null,
        val name: String? = null,
        val phone: String? = null,
        val channel: String = "web",
        val avatar: String? = null,
        val title: String? = null,
        val stage: String = "",
        val status: String = "open",
        val value: Double = 0.0,
        val due: String? = null,
        val dueNote: String? = null,
        val updated: Long = 0L,
        val priority: String = "normal",
        val notes: List<String> = emptyList(),
        val closedAt: Long? = null
    )
}

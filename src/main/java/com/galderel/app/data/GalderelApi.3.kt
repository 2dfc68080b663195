/*
 * Nests kotlinx-serializable payload types inside an otherwise empty class, so callers refer to
 * them as GalderelApi.ContactRows, GalderelApi.Crm and so on.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

/** Описания payload-ов получаем/шлём в backend-API. */
class GalderelApi {
    @Serializable data class ContactRows(val rows: List<ImportContact>)
    @Serializable data class ChatRef(val chatId: String)
    @Serializable data class Consent(val version: Int)
    /**
     * Every field has a default, so a payload missing any key still decodes, with canEdit becoming
     * true and category becoming "other".
     */
    @Serializable data class Crm(
        val pipeline: CrmPipeline = CrmPipeline(),
        val deals: List<CrmDeal> = emptyList(),
        val canEdit: Boolean = true,
        val category: String = "other",
        val categories: List<CrmCategory> = emptyList(),
    )
}

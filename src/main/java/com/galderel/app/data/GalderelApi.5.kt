/*
 * Nested models are plain data classes whose serializers kotlinx.serialization generates at
 * compile time.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

/** Serializable CRM models: customer request, deal patch and CRM settings. */
internal class GalderelApi {
    @Serializable data class CustomerReq(val name: String, val phone: String)

    /**
     * Every field defaults to null, so callers set only the fields they want to change.
     */
    @Serializable data class DealPatch(
        val stage: String? = null,
        val status: String? = null,
        val due: String? = null,
        val dueNote: String? = null,
        val note: String? = null,
        val name: String? = null,
        val title: String? = null,
        val phone: String? = null,
        val value: Double? = null,
    )

    /**
     * A missing stages entry decodes to null, not an empty list.
     */
    @Serializable data class CrmSettings(val category: String, val stages: List<String>? = null)
}

/*
 * Holds kotlinx.serialization payload types: a note request, a new-deal form with its reply, and a
 * phone activity report.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

class GalderelApi {
    @Serializable data class NoteReq(val note: String)

    /** Agrega un cliente/lead nuevo. */
    @Serializable data class NewDealForm(
        val name: String,
        val phone: String = "",
        val title: String = "",
        val value: Double = 0.0,
        val stage: String? = null,
        val due: String? = null,
        val note: String? = null,
    )
    /**
     * Each field has a default, so a reply that omits ok, message or id still decodes, with ok
     * reading true.
     */
    @Serializable data class NewDealRes(val ok: Boolean = true, val message: String = "", val id: String = "")

    /** Actividad reportada por el teléfono. */
    @Serializable data class PhoneActivity(
        val device: String,
        val label: String,
        val entries: List<ActivityEntry>,
        /** Canales (nombres), opcional. */
        val channels: List<String>? = null,
    )
}

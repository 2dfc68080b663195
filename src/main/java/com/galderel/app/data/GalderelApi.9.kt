/*
 * Holds the API's JSON message shapes as nested data classes, referenced through the outer class
 * name.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

/** Data classes @Serializable des échanges JSON de l'API. */
class GalderelApi {

    /**
     * Missing counts decode as zero, and missing speeds decode as null.
     */
    @Serializable
    data class ReportWho(val ai: Int = 0, val template: Int = 0, val team: Int = 0,
                         val aiSpeed: Int? = null, val teamSpeed: Int? = null)
    /**
     * Every field has a default, so any absent key still decodes.
     */
    @Serializable
    data class SimJob(val id: Long = 0, val phone: String = "", val text: String = "")
    /**
     * phone is required when decoding; name and note default to empty.
     */
    @Serializable
    data class SaveContact(val phone: String, val name: String = "", val note: String = "")
}

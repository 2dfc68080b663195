/*
 * Declares kotlinx.serialization data classes for mail API payloads, whose default values let
 * absent keys decode without error.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

/** Serializable payload shapes of the mail API. */
object MailApi {
    /**
     * Every field is nullable with a null default, so a payload carrying any subset of these keys
     * still decodes.
     */
    @Serializable data class LinkVerdict(val t: Int? = null, val b: String? = null, val f: String? = null, val w: String? = null, val s: Int? = null, val h: Int? = null)
    @Serializable data class LinksRes(val pages: List<SpaceLinkPage> = emptyList())
    @Serializable data class MCounts(val galderel: Int = 0, val flinbox: Int = 0)
    @Serializable data class MConflict(val q: String = "", val galderel: String = "", val flinbox: String = "")
}

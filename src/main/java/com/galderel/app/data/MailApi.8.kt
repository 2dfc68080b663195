/*
 * Serializable request and response bodies, nested in MailApi, where defaults let absent JSON
 * fields decode as null, empty text or an empty list.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

class MailApi {

    /** `id` is kept as a raw JSON value, since its type isn't fixed. */
    @Serializable
    data class IdRes(val id: JsonElement? = null, val message: String = "")

    /**
     * `id` has no default, so decoding fails without it.
     */
    @Serializable
    data class IdReq(val id: String)

    @Serializable
    data class FormsRes(val forms: List<SpaceForm> = emptyList())

    /**
     * A plain class rather than a data class, so equality is by reference.
     */
    @Serializable
    class Identity(
        val name: String? = null,
        val logo: String? = null,
        val verified: JsonElement? = null,
        val kind: String? = null,
        val site: String? = null,
        val domain: String? = null,
        val impostor: String? = null,
    )

}

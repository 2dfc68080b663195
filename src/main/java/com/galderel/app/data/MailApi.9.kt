/*
 * Defines the kotlinx.serialization shapes for mail sender identities and IMAP mailbox lists, with
 * every field defaulted so that absent keys decode to null, empty or zero. ImapBoxes holds the
 * wrapped mailbox list.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull

class MailApi {

    /**
     * In isVerified, a null, object or array value fails the JsonPrimitive cast and yields false,
     * as does a primitive whose boolean reading is null.
     */
    @Serializable
    data class Identity(
        val name: String? = null,
        val logo: String? = null,
        val verified: JsonElement? = null,   // any JSON value; only a boolean true counts as verified
        val kind: String? = null,
        val site: String? = null,
        val domain: String? = null,
        val impostor: String? = null,
    ) { fun isVerified(): Boolean = (verified as? JsonPrimitive)?.booleanOrNull == true }

    // Mailboxes arrive wrapped as { boxes: [...] }.
@Serializable
    data class ImapBox(
        val id: String = "",
        val address: String = "",
        val display_name: String? = null,
        val unread: Int = 0,
        val status: String? = null,
        val last_error: String? = null,
        val last_checked: Long? = null,
    )

    /**
     * A response without a boxes key decodes to an empty list, not an error.
     */
    @Serializable
    data class ImapBoxes(val boxes: List<ImapBox> = emptyList())

}

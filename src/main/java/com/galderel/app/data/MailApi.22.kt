/*
 * Defines a mail thread record, nested in MailApi, that kotlinx.serialization can decode.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

class MailApi {
    /**
     * Every property has a default, so decoding fills in any missing key. Property names serve as
     * the JSON keys exactly as written. hasFiles stays a raw JsonElement, so it accepts any JSON
     * value.
     */
    @Serializable
    class Thread(
        val id: String = "",
        val mailbox_id: String = "",
        val thread_key: String = "",
        val folder: String = "inbox",
        val from_name: String? = null, val from_addr: String? = null,
        val to_json: String? = null, val subject: String? = null,
        val snippet: String? = null, val date: Long = 0,
        val seen: Int = 1, val starred: Boolean = false,
        val count: Int = 1, val unread: Int = 0,
        val hasFiles: JsonElement? = null,
        val sender_identity: MailApi.Identity? = null,
        val ai_state: String? = null, val imported: Boolean? = null, val stale: Boolean? = null,
        val files: List<String> = emptyList(),
        val filesN: Int = 0
    )
}

/*
 * Serializable shapes for a mail thread listing, where ThreadsRes carries Thread rows plus
 * listing-wide counts and Thread turns its date into milliseconds.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

object MailApi {
    /**
     * Every field has a default, so a thread object missing keys still decodes, as an unread-free,
     * seen inbox item.
     */
    @Serializable
    data class Thread(
        val id: String = "",
        val mailbox_id: String = "",
        val thread_key: String = "",
        val folder: String = "inbox",
        val from_name: String? = null,
        val from_addr: String? = null,
        val to_json: String? = null,
        val subject: String? = null,
        val snippet: String? = null,
        val date: Long = 0,
        val seen: Int = 1,
        val starred: Boolean = false,
        val count: Int = 1,
        val unread: Int = 0,
        val hasFiles: JsonElement? = null,
        val sender_identity: Identity? = null,
        val ai_state: String? = null,
        val imported: Boolean? = null,
        val stale: Boolean? = null,
        val files: List<FileChip> = emptyList(),
        val filesN: Int = 0,
    ) {
        /**
         * Example: 1_700_000_000 becomes 1_700_000_000_000, while 0 and values from
         * 100_000_000_000 up pass through unchanged.
         */
        val at: Long get() = if (date in 1..99_999_999_999L) date * 1000 else date // bare Unix seconds -> ms
    }
    /**
     * The nullable fields let absent counts or drafts stay distinct from zero or empty.
     */
    @Serializable
    data class ThreadsRes(
        val threads: List<Thread> = emptyList(),
        val unread: Int = 0,
        val needs: Int? = null,
        val drafts: Int? = null,
        val draftList: List<DraftRow>? = null,
    )

}

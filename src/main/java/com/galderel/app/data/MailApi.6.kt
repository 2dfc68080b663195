/*
 * Serializable data shapes for mail records, grouped under one object. Email nests Person
 * recipients, Attachment entries, an optional sender Identity and LinkVerdict values keyed by
 * string. Every field has a default, so keys missing from decoded input fall back to empty, zero,
 * false or null.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

// Mail's `at` is epoch millis; older rows store seconds. Normalize:
// treat any plausible-seconds value (< 1e11) as seconds.

object MailApi {

    @Serializable
    data class Identity(
        val locked: Boolean = false,
        val confirmed_at: Long? = null,
        val approved: Boolean = false
    )

    /**
     * Because safe defaults to false, a verdict decoded without that key reads as not safe.
     */
    @Serializable
    data class LinkVerdict(
        val safe: Boolean = false,
        val reason: String? = null
    )

    /**
     * The at getter multiplies date by 1000 only for values from 1 to 99,999,999,999, so
     * 1_700_000_000 becomes 1_700_000_000_000; 0, negative and larger values pass through
     * unchanged.
     */
    @Serializable
    data class Email(
        val id: String = "",
        val folder: String = "inbox",
        val from_name: String? = null,
        val from_addr: String? = null,
        val to: List<Person> = emptyList(),
        val cc: List<Person> = emptyList(),
        val subject: String? = null,
        val text_body: String? = null,
        val html_body: String? = null,
        val attachments: List<Attachment> = emptyList(),
        val date: Long = 0L,
        val starred: Boolean = false,
        val ai_state: String? = null,
        val ai_draft: String? = null,
        val unsub: Boolean = false,
        val sender_identity: Identity? = null,
        val links: Map<String, LinkVerdict> = emptyMap()
    ) {
        /** Email time as epoch millis (values in seconds are scaled up). */
        val at: Long
            get() = if (date in 1L.until(100_000_000_000L)) date * 1000 else date
    }

    /**
     * address defaults to an empty string rather than null, while name may be null.
     */
    @Serializable
    data class Person(
        val name: String? = null,
        val address: String = ""
    )

    /**
     * size is 0 when absent; name, type and path may each be null.
     */
    @Serializable
    data class Attachment(
        val name: String? = null,
        val type: String? = null,
        val size: Long = 0L,
        val path: String? = null
    )
}

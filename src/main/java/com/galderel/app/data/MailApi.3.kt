/*
 * Nested data holders: an in-memory mailbox record and kotlinx-serializable payloads.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

class MailApi {
    /**
     * Not serializable; every field after fl has a default, so only the first five are required.
     */
    data class Box(
        val id: String,
        val address: String,
        val name: String,
        val unread: Int,
        val fl: Boolean,
        val mine: Boolean = false,
        val problem: String? = null,
        val main: Boolean = false,
        val owner: String = "",
        val personal: Boolean = false,
        val lastChecked: Long = 0L,
        val memberId: Long? = null,
    )

    /**
     * Defaulting blocked lets a payload lacking that key decode to an empty list.
     */
    @Serializable
    data class BlockedRes(val blocked: List<Blocked> = emptyList())

    @Serializable
    data class Confirm(val confirm: String)

    /**
     * Only displayName and username may be omitted.
     */
    @Serializable
    data class Connect(
        val provider: String,
        val address: String,
        val password: String,
        val displayName: String = "",
        val imapHost: String,
        val imapPort: Int,
        val imapSecurity: String,
        val smtpHost: String,
        val smtpPort: Int,
        val smtpSecurity: String,
        val username: String? = null,
    )
}

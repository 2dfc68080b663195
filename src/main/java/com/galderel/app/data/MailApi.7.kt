/*
 * Nests kotlinx.serialization data classes for mail addresses, an email list wrapper, contacts and
 * file chips; any field with a default may be missing from decoded input.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

class MailApi {
    @Serializable
    data class FlAddress(
        val id: Long = 0,
        val address: String = "",
        val name: String? = null,
        val unread: Int = 0,
        val mine: Boolean = false,
        val main: Boolean = false,
        val owner: String = "",
        val personal: Boolean = false,
        val memberId: Long? = null,
    )

    @Serializable
    data class EmailsRes(
        val emails: List<Email> = emptyList(),
    )

    /**
     * Neither field has a default, so decoding fails unless both are present.
     */
    @Serializable
    data class EmailContact(
        val email: String,
        val name: String,
    )

    @Serializable
    data class FileChip(
        val i: Int = 0,
        val name: String = "file",
    )
}

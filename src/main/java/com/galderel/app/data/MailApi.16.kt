package com.galderel.app.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Serializable message types for the mail connector.
 */
class MailApi {
    /** Body carrying a new name. */
    @Serializable
    data class Rename(
        val name: String,
    )

    /** Mail provider list. */
    @Serializable
    data class Providers(
        val providers: List<Provider> = emptyList(),
    )

    /** Salt and key pair. */
    @Serializable
    data class Protection(
        val salt: String,
        val key: String,
    )


    /** One supported mail provider: id, label, IMAP / SMTP server info and a hint. */
    @Serializable
    data class Provider(
        val id: String = "",
        val label: String = "",
        val imap: List<JsonElement> = emptyList(),
        val smtp: List<JsonElement> = emptyList(),
        val hint: String = "",
    )

}

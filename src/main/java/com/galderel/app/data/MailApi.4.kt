/*
 * Holds plain data classes that carry mail account, fl and dismissal requests, with the request
 * types marked for kotlinx serialization.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

class MailApi {
    /**
     * When decoded, displayName and username may be missing from the input and fall back to an
     * empty string and null.
     */
    @Serializable
    data class Connect(
        val provider: String, val address: String, val password: String, val displayName: String = "",
        val imapHost: String, val imapPort: Int, val imapSecurity: String,
        val smtpHost: String, val smtpPort: Int, val smtpSecurity: String,
        val username: String? = null,
    )

    @Serializable
    data class CreateFl(val slug: String, val business: String, val password: String)

    @Serializable
    data class DismissReq(val box: String, val id: String)

    data class Done(val id: String, val message: String)

}

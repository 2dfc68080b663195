/*
 * Serializable data shapes for mail: an organization's status, a request for a new mail address,
 * and a request and result for older mail in a box and folder.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

object MailApi {
    /**
     * Every field has a default, so decoding accepts input that leaves any of them out.
     */
    @Serializable
    data class Org(
        val name: String = "",
        val slug: String = "",
        val domain: String = "",
        val mailReady: Boolean = false,
        val sendReady: Boolean = false,
        /** Oletuksena käytössä; sarjallistetaan vain, kun arvo on false. */
        val active: Boolean = true,
        val note: String = "",
    )

    /** Uuden postiosoitteen pyyntö; vain username on pakollinen. */
    @Serializable data class NewAddr(
        val username: String,
        val name: String = "",
        val memberId: Long? = null,
        val forOwner: Boolean = false,
        val forMe: Boolean = false,
        val password: String? = null,
    )

    @Serializable data class OlderReq(val box: String, val folder: String, val q: String)
    /**
     * When a field is absent from the input, imported decodes as 0 and more as false.
     */
    @Serializable data class OlderRes(val imported: Int = 0, val more: Boolean = false)
}

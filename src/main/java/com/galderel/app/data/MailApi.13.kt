/*
 * Groups kotlinx-serializable mail request and response shapes; defaulted fields let decoding
 * succeed when their keys are absent.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

/** Сериализуемые модели почтового API. */
class MailApi {
    /**
     * Only username is required; memberId and password default to null.
     */
    @Serializable data class NewAddr(
        val username: String, val name: String = "",
        val memberId: Long? = null, val forOwner: Boolean = false,
        val forMe: Boolean = false, val password: String? = null
    )
    @Serializable data class Msg(val message: String = "")
    @Serializable data class Merge(
        val into: String, val other: String,
        val intoName: String = "", val otherName: String = ""
    )
    /**
     * Every field has a default, so an empty JSON object decodes to no merges and a zero count.
     */
    @Serializable data class Merges(
        val merges: List<Merge> = emptyList(), val merged: Int = 0, val message: String = ""
    )
    /**
     * No defaults here, so all three fields must be present to decode.
     */
    @Serializable data class NeedsReq(val box: String, val key: String, val done: Boolean)
}

/*
 * Serializable data shapes for mail drafts: summary rows, a response wrapping one draft, and a
 * request giving a box, key and instruction.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

class MailApi {

    /**
     * Every field has a default, so decoding still succeeds when any of them is absent from the
     * input.
     */
    @Serializable data class DraftRow(
        val id: String = "", val box: String? = null, val subject: String? = null,
        val to_text: String? = null, val snippet: String? = null, val files: Int = 0, val updated: Long = 0
    )
    @Serializable data class DraftRes(val draft: DraftBody = DraftBody())

    @Serializable data class DraftReq(val box: String, val key: String, val instruction: String)
}

/*
 * Declares kotlinx-serializable payload types inside one interface; every field except SigBox.key
 * and Sig.signature has a default, so JSON that lacks those other fields still decodes.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

interface MailApi {
    @Serializable
    class SigBox(val key: String, val address: String = "", val kind: String = "", val signatureId: String? = null, val signatureName: String? = null)

    @Serializable data class Rules(val skip: List<String> = emptyList(), val answer: List<String> = emptyList(), val human: List<String> = emptyList(), val tone: String = "friendly")

    @Serializable data class SenderInfo(val blocked: Boolean = false, val count: Int = 0)

    @Serializable data class Sig(val signature: String)
}

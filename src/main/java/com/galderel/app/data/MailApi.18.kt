/*
 * Kotlinx-serialization data classes, grouped in one object, describe documents and a signature
 * library with the boxes that signatures apply to; most fields have defaults, so absent JSON keys
 * decode as empty, zero, false or null.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

/**
 * Serializable wire types used by the mail API.
 */
object MailApi {

    /**
     * Every field has a default, so even an empty JSON object decodes.
     */
    @Serializable
    data class SpaceDoc(
        val id: String = "",
        val name: String = "",
        val kind: String = "",
        val size: Long = 0,
        val updated: Long = 0,
        val by: String = "",
    )

    /** The signature library together with the boxes it can be applied to. */
    @Serializable
    data class SigLibrary(
        val signatures: List<LibSig> = emptyList(),
        val boxes: List<SigBox> = emptyList(),
        val canEdit: Boolean = false,
    )

    /**
     * Only key lacks a default, so decoding fails when it is missing; the signature fields default
     * to null.
     */
    @Serializable
    data class SigBox(
        val key: String,
        val address: String = "",
        val kind: String = "",
        val signatureId: String? = null,
        val signatureName: String? = null,
    )

    /** Which signature a box uses. */
    @Serializable
    data class SigUse(val box: String, val id: String?)

}

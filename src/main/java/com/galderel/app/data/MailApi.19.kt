/*
 * Every field in these models has a default, so kotlinx.serialization uses that default for any
 * missing key instead of failing the decode.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

/**
 * Serializable models for the viewer's space: documents, forms and link pages.
 */
object MailApi {

    /**
     * Size and updated are Long, so values beyond the Int range still decode.
     */
    @Serializable
    data class SpaceDoc(
        val id: String = "",
        val title: String = "",
        val type: String = "",
        val size: Long = 0L,
        val url: String = "",
        val addedToContext: Boolean = false,
        val updated: Long = 0L
    )

    /**
     * An absent docs key yields an empty list, never null.
     */
    @Serializable
    data class SpaceDocsRes(val docs: List<SpaceDoc> = emptyList())

    @Serializable
    data class SpaceForm(
        val id: String = "",
        val title: String = "",
        val open: Boolean = false,
        val answers: Int = 0,
        val today: Int = 0,
        val url: String = "",
        val updated: Long = 0L
    )

    /**
     * Absent views7 and taps7 counts decode as zero.
     */
    @Serializable
    data class SpaceLinkPage(
        val id: String = "",
        val title: String = "",
        val live: Boolean = false,
        val url: String = "",
        val views7: Int = 0,
        val taps7: Int = 0,
        val updated: Long = 0L
    )
}

/*
 * Holds serializable data classes whose every field has a default, so kotlinx.serialization
 * decoding accepts input with missing keys and fills them with zeros or empty strings.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

object MailApi {

    @Serializable
    data class MCounts(
        val galderel: Int = 0,
        val flinbox: Int = 0,
    )

    @Serializable
    data class MPair(
        val galderel: String = "",
        val flinbox: String = "",
    )

    @Serializable
    data class MQA(
        val q: String = "",
        val a: String = "",
    )

    @Serializable
    data class Mailto(
        val to: String = "",
        val subject: String = "",
        val body: String = "",
    )

    /**
     * A missing id decodes as 0.
     */
    @Serializable
    data class Member(
        val id: Long = 0,
        val name: String = "",
    )
}

/*
 * Groups two serializable data shapes whose fields fall back to defaults when missing from decoded
 * input.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

class MailApi {

    @Serializable
    data class TextRes(val text: String = "")

    @Serializable
    data class Team(val members: List<Member> = emptyList())
}

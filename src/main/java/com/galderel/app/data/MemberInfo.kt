/*
 * Serializable member record whose defaults let partial input decode, with role falling back to
 * agent.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MemberInfo(
    val id: Long = 0,
    val name: String = "",
    val role: String = "agent",
    val pages: List<String> = emptyList(),
    val home: String = "",
    val focus: String = ""
)

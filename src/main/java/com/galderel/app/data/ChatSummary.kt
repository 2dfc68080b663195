/*
 * A serializable value that describes one chat: its contact, last message, unread count, deal,
 * assignment and flags.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

/**
 * Every property except id has a default, so input missing those keys still decodes and gets the
 * defaults.
 */
@Serializable
data class ChatSummary(
    val id: String,
    val name: String = "", val phone: String = "",
    val mode: String = "ai", val unread: Int = 0,
    val updated: Long = 0, val last: String? = null,
    val avatar: String? = null, val channel: String = "web",
    val last_role: String? = null, val tags: List<String> = emptyList(),
    val deal_stage: String? = null, val deal_value: Double? = null,
    val status: String = "open",
    val assigned_to: Long? = null, val locked: Boolean = false,
    val starred: Boolean = false, val pinned: Boolean = false,
    val assigned_name: String? = null, val assign_reason: String? = null,
)

/*
 * Serializable record of one activity event for a number, with its trigger, reply status, note and
 * time.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ActivityEntry(
    val id: Long,
    val number: String,
    val name: String? = null,
    val trigger: Trigger,
    val status: ReplyStatus,
    val note: String,
    val at: Long,
    val answered: Boolean = false,
    val partsOk: Long = 0,
    val preview: String? = null,
    val identified: Boolean = false,
)

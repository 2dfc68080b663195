/*
 * Carries one merge record: a name clash, entries to add, conflicts, about text and counts.
 */
package com.galderel.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent keys decode as zero, false, empty or null.
 */
@Serializable
@SerialName("com.galderel.app.data.MailApi.Merge")
data class Merge(
    val id: Long = 0, val ready: Boolean = false, val address: String = "",
    val nameClash: MPair? = null,
    val add: List<MQA> = emptyList(),
    val conflicts: List<MConflict> = emptyList(),
    val about: MPair? = null, val aboutNew: String = "",
    val counts: MCounts = MCounts(),
)

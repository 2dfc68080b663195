/*
 * Nested serializable classes describe a mail file list, a sync import count and a saved document;
 * every field has a default, so kotlinx leaves absent JSON keys at empty or zero values.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

/** Email and sync DTOs. */
class MailApi {
    @Serializable data class SpaceMail(val e: String = "", val i: Int = 0, val name: String = "", val size: Long = 0, val type: String = "", val date: Long = 0, val subject: String = "")
    @Serializable data class SpaceMailRes(val files: List<SpaceMail> = emptyList())
    @Serializable data class SyncRes(val imported: Int = 0)
    @Serializable data class SpaceSaved(val doc: SpaceDoc = SpaceDoc())
}

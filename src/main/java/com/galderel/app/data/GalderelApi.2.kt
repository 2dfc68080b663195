/*
 * Serializable models nested in GalderelApi describe bulk message jobs and the history that groups
 * them, with defaults so that absent fields still decode.
 */
package com.galderel.app.data

import kotlinx.serialization.Serializable

// ─── API Models ───────────────────────────────────────────
class GalderelApi {

/**
 * A missing status decodes as "done" and missing parts as 1.
 */
@Serializable data class BulkJob(val id: Long, val message: String = "", val sent: Int = 0, val failed: Int = 0, val pending: Int = 0, val total: Int = 0, val status: String = "done", val sendAt: Long? = null, val created: Long = 0, val sender_id: String? = null, val parts: Int = 1)
/**
 * If fields are absent, jobs is empty and both flags are false.
 */
@Serializable data class BulkHistory(val jobs: List<BulkJob> = emptyList(), val credits: Int = 0, val allowed: Boolean = false, val canSend: Boolean = false, val senderId: SenderIdInfo? = null)
}

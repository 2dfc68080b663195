/*
 * Holds serializable workspace types and uploads a picked file or photo to the knowledge endpoint.
 * The upload reads the content through the context's resolver into bytes, a MIME type and a
 * display name. It then sends them with the name URL-encoded into the query string. A read failure
 * returns early as a failed Result before any request is made.
 */
package com.galderel.app.data

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Client for the Galderel workspace server.
 */
object GalderelApi {

    // -- workspace -----------------------------------------------------------

    @Serializable
    data class TeamPerson(val id: Long = 0, val name: String = "", val skills: String = "", val online: Boolean = false) {
        /** Entry used to leave something unassigned. */
        constructor() : this(0, "Nobody (unassign)", "", false)
    }

    @Serializable
    data class WorkspaceAnalytics(val counts: List<Int>, val trend: List<Int>, val channels: List<Int>)

    /**
     * Uploads a file (or a photo, re-encoded as JPEG) to the knowledge base.
     * Reading the file is wrapped in a Result; the upload itself is not.
     */
    suspend fun addKnowledgeFile(ctx: Context, uri: Uri, image: Boolean): Result<JsonElement?> = withContext(Dispatchers.IO) {
        val (bytes, mime, fname) = runCatching {
            val cr = ctx.contentResolver
            // Takes the first column of the first row as the name, falling back to Photo or
            // Document when the query returns null, has no rows or holds a null value.
            val name = cr.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
                ?: if (image) "Photo" else "Document"
            if (image) {
                Triple(jpeg(ctx, uri), "image/jpeg", name)
            } else {
                val b = cr.openInputStream(uri)?.use { it.readBytes() } ?: error("Couldn't open the file.")
                // The cap is 8 * 1024 * 1024 = 8,388,608 bytes and applies only to non-image
                // files.
                if (b.size > 8 * 1024 * 1024) error("Files must be under 8 MB.")
                // The resolver's type wins; otherwise the lowercased text after the last dot
                // decides, so Report.PDF gives application/pdf, and a name without a dot gives
                // text/plain.
                val m = cr.getType(uri) ?: when (name.substringAfterLast('.', "").lowercase()) {
                    "pdf" -> "application/pdf"
                    "csv" -> "text/csv"
                    "xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                    "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                    else -> "text/plain"
                }
                Triple(b, m, name)
            }
        }.getOrElse { return@withContext Result.failure(it) }
        /**
         * URLEncoder turns spaces into plus signs, so My notes.pdf is sent as My+notes.pdf.
         */
        call("POST", "/v1/knowledge/file?name=" + URLEncoder.encode(fname, "UTF-8"), null, bytes, mime, 90_000).map { ok(it) }
    }

}

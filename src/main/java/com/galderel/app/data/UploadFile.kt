/*
 * Turns a picked Uri into a ChatFile in two stages: first it reads the name, MIME type and bytes
 * and checks size, then it picks a kind from the MIME prefix and posts the raw bytes.
 */
package com.galderel.app.data

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap

// Reads a picked file, uploads it via /v1/media and returns the resulting ChatFile.
suspend fun uploadFileContent(ctx: Context, uri: Uri): Result<ChatFile> {
    // Any throw here, including error() below, becomes a returned failure before any upload
    // starts.
    val prepared = runCatching {
        val resolver = ctx.contentResolver
        // A failing name query is swallowed, so the filename falls back to the Uri's last path
        // segment, then "File".
        val name = runCatching {
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null).use { c ->
                if (c != null && c.moveToFirst()) c.getString(0) else null
            }
        }.getOrNull()
        val filename = name ?: uri.lastPathSegment ?: "File"
        var mime = resolver.getType(uri)
            ?: MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(filename.substringAfterLast('.', "").lowercase())
            ?: "application/octet-stream"
        // m4a types are sent as audio/mp4.
        if (mime == "audio/x-m4a" || mime == "audio/m4a") mime = "audio/mp4"
        val data = resolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw IllegalStateException("Couldn't open the file.")
        // A 12,000,000-byte PDF exceeds 10,485,760 and fails, but the same size as video/mp4
        // passes.
        val maxSize = if (mime.startsWith("video/")) 30_000_000 else 10_485_760
        if (data.size > maxSize)
            error(if (mime.startsWith("video/")) "Videos must be under 30 MB." else "Files must be under 10 MB.")
        Triple(data, mime, filename)
    }.getOrElse { return Result.failure(it) }
    val (data, mime, filename) = prepared
    val kind = when {
        mime.startsWith("video/") -> "video"
        mime.startsWith("audio/") -> "audio"
        else -> "doc"
    }
    val timeout = if (kind == "video") 300_000 else 120_000
    return GalderelApi.call("POST", "/v1/media", raw = data, contentType = mime, timeout = timeout)
        .map { body ->
            val r = GalderelApi.json.decodeFromString<MediaResponse>(body)
            // A video with a poster keeps its name stem but takes .mp4, so clip.mov becomes
            // clip.mp4.
            ChatFile(r.url, kind, if (kind == "video" && r.poster != null) filename.substringBeforeLast('.') + ".mp4" else filename, r.poster)
        }
}

/*
 * Turns a content Uri into an uploaded media URL, so read errors and request errors both come back
 * as one failed Result.
 */
package com.galderel.app.data

import android.content.Context
import android.net.Uri

// Reads the image at uri as JPEG bytes and uploads it; returns its URL.
suspend fun uploadImageBody(context: Context, uri: Uri): Result<String> {
    // If reading throws, the function returns that failure early and sends no request.
    val jpeg = runCatching { GalderelApi.jpeg(context, uri) }
        .getOrElse { return Result.failure(it) }
    return GalderelApi.call("POST", "/v1/media", null, jpeg, "image/jpeg", 120_000)
        .map { GalderelApi.json.decodeFromString(MediaResponse.serializer(), it).url }
}

/*
 * Encodes a video frame in memory as a JPEG at quality 80, posts it to the media endpoint and
 * decodes the url from the reply.
 */
package com.galderel.app.data

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream

// Compresses a frame Bitmap into a JPEG and uploads it; returns its URL.
suspend fun uploadPosterBody(frame: Bitmap): Result<String> {
    val jpeg = ByteArrayOutputStream().also {
        // Compression runs on the caller's dispatcher, and the whole image is held in memory.
        frame.compress(Bitmap.CompressFormat.JPEG, 80, it)
    }.toByteArray()
    // A failed call stays a failure; only a successful body is decoded.
    return GalderelApi.call("POST", "/v1/media", null, jpeg, "image/jpeg", 60_000)
        .map { GalderelApi.json.decodeFromString(MediaResponse.serializer(), it).url }
}

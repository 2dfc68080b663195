/*
 * Posts an empty JSON object to the warm-up endpoint with a short timeout.
 */
package com.galderel.app.data

// Best-effort prewarm of the media backend; the result is ignored.
suspend fun warmScannerBody() {
    GalderelApi.call("POST", "/v1/media/warm", "{}", timeout = 10_000)
}

/*
 * Where the app posts its uploads without a session: catalogue and chat photos (CDN_URL), video
 * posters (IMAGES_URL) and chat files (FILES_URL). Each is a path on the backend's base URL, so the
 * galderel.api setting moves them along with it.
 */
package com.galderel.app.data

object Brand {
    val CDN_URL: String get() = GalderelApi.base + "/cdn/upload"
    val IMAGES_URL: String get() = GalderelApi.base + "/images/upload"
    val FILES_URL: String get() = GalderelApi.base + "/files/upload"
}

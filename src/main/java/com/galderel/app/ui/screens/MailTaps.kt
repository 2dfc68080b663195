/*
 * Lets page scripts pass tapped link and image URLs to the two callbacks the screen supplies.
 */
package com.galderel.app.ui.screens

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

// Bridge called from the mail WebView's JavaScript; taps are handed over to the main thread.
class MailTaps(
    private val onLink: (String) -> Unit,
    private val onImage: (String) -> Unit,
) {
    /**
     * Each call posts to a new main-looper Handler, so the callback runs later and not before link
     * returns.
     */
    @JavascriptInterface fun link(u: String) { Handler(Looper.getMainLooper()).post { onLink(u) } }
    @JavascriptInterface fun image(u: String) { Handler(Looper.getMainLooper()).post { onImage(u) } }

    companion object
}

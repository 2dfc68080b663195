/*
 * Opens web pages in a Custom Tab over the app, in one of the known browsers when one is
 * installed, else in whatever browser takes Custom Tabs. Failures (no browser at all) are thrown
 * to the caller.
 */
package com.galderel.app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent

object InAppBrowser {
    /** Browsers tried first, in this order. */
    val preferred = listOf(
        "com.android.chrome", "com.chrome.beta", "com.chrome.dev",
        "com.sec.android.app.sbrowser", "com.microsoft.emmx", "org.mozilla.firefox", "com.brave.browser",
    )

    fun open(context: Context, url: String) {
        val tab = CustomTabsIntent.Builder().setShowTitle(true).build()
        CustomTabsClient.getPackageName(context, preferred, true)?.let { tab.intent.setPackage(it) }
        // Outside an activity the tab needs a task of its own.
        if (context !is Activity) tab.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        tab.launchUrl(context, Uri.parse(url))
    }
}

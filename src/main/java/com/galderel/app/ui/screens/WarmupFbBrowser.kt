/*
 * Binds to a Custom Tabs provider ahead of time so the Facebook login page at the backend's fb/app
 * path opens faster. It does nothing when a native sign-in callback is supplied or no provider is
 * installed.
 */
package com.galderel.app.ui.screens

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import com.galderel.app.data.GalderelApi
import com.galderel.app.util.InAppBrowser

/**
 * Pre-warm the Custom Tabs browser for the Facebook login page.
 * Skipped when native Facebook sign-in is available.
 */
internal fun warmupFbBrowser(fbNative: (() -> Any?)?, context: Context) {
    if (fbNative != null) return
    val dest = "${GalderelApi.base}/fb/app"
    // Prefer one of the known browsers, else any Custom Tabs provider.
    val pkg = CustomTabsClient.getPackageName(context, InAppBrowser.preferred, true)
        ?: CustomTabsClient.getPackageName(context, null, false)
    // runCatching swallows any failure from binding, so a failed warm-up never stops the screen.
    if (pkg != null) runCatching {
        CustomTabsClient.bindCustomTabsService(context.applicationContext, pkg, object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                client.warmup(0L)
                // newSession may return null, and then the URL hint is skipped.
                client.newSession(null)?.mayLaunchUrl(Uri.parse(dest), null, null)
            }

            override fun onServiceDisconnected(name: ComponentName?) {}
        })
    }
}

/*
 * Keeps one WebView per web module (crm, mail, team, space-sheet, ...) for the life of the process,
 * each with the Host that reports its page's events to whichever screen shows it. A module's page
 * is GalderelApi.base + "/" + slug, opened with the session's bearer token. clear drops every page
 * and the web cookies, as on sign-out.
 */
package com.galderel.app.ui.screens

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galderel.app.data.GalderelApi
import java.util.concurrent.ConcurrentHashMap

object WebCache {
    /** A page's events; the screen showing the page sets the callbacks each time it composes. */
    class Host {
        /** The page finished loading without a main-frame error. */
        var loaded = false
        var onLoaded: (Boolean) -> Unit = {}
        var onMainError: () -> Unit = {}
        var onConsoleError: (String) -> Unit = {}
        var onBack: () -> Unit = {}
        var onFiles: (ValueCallback<Array<Uri>>) -> Unit = { it.onReceiveValue(null) }
    }

    private val pages = ConcurrentHashMap<String, Pair<WebView, Host>>()
    private val main = Handler(Looper.getMainLooper())

    /** The module's cached page, made and loaded on first use; a page that never loaded is loaded again. */
    fun get(context: Context, slug: String): Pair<WebView, Host> {
        val entry = pages.getOrPut(slug) { make(context.applicationContext) }
        if (!entry.second.loaded) load(entry.first, slug)
        return entry
    }

    /** Drops every cached page and the web sessions' cookies. */
    fun clear() {
        val gone = pages.values.toList()
        pages.clear()
        main.post {
            gone.forEach { it.first.destroy() }
            CookieManager.getInstance().removeAllCookies(null)
        }
    }

    private fun load(web: WebView, slug: String) {
        val token = GalderelApi.authToken
        val headers = if (token.isBlank()) emptyMap() else mapOf("Authorization" to "Bearer $token")
        web.loadUrl("${GalderelApi.base}/$slug", headers)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun make(context: Context): Pair<WebView, Host> {
        val host = Host()
        val web = WebView(context)
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.webViewClient = object : WebViewClient() {
            private var failed = false
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) { failed = false }
            override fun onPageFinished(view: WebView, url: String?) {
                if (failed) return
                host.loaded = true
                host.onLoaded(true)
            }
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (!request.isForMainFrame) return
                failed = true
                host.loaded = false
                host.onMainError()
            }
        }
        web.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(m: ConsoleMessage): Boolean {
                if (m.messageLevel() == ConsoleMessage.MessageLevel.ERROR) host.onConsoleError(m.message())
                return false
            }
            override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean {
                host.onFiles(callback)
                return true
            }
        }
        // The page leaves itself with window.GalderelApp.back().
        web.addJavascriptInterface(object {
            @JavascriptInterface fun back() { main.post { host.onBack() } }
        }, "GalderelApp")
        return web to host
    }
}

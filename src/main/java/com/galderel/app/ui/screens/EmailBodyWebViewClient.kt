/*
 * WebViewClient for a mail body that never lets the page navigate. After each page load it adds
 * one capture-phase click listener, guarded by window.__ft so reloads don't stack it, which sends
 * link and larger https image taps to the GalderelTaps bridge, and then it re-measures the content.
 */
package com.galderel.app.ui.screens

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

internal class EmailBodyWebViewClient(
        private val taps: MailTaps,
        private val measure: Runnable,
    ) : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String?) {
            // Forward taps on links and on larger https images to the GalderelTaps bridge
            // instead of letting the page handle them.
            view.evaluateJavascript(
                "(function(){if(window.__ft)return;window.__ft=1;document.addEventListener('click',function(e){" +
                    "var t=e.target;if(t&&t.nodeType!==1)t=t.parentElement;if(!t)return;" +
                    "var a=t.closest('a[href]');if(a){e.preventDefault();GalderelTaps.link(a.getAttribute('href')||'');return;}" +
                    "var i=t.closest('img');if(i&&/^https:\\/\\//i.test(i.getAttribute('src')||'')&&i.naturalWidth>40){e.preventDefault();GalderelTaps.image(i.getAttribute('src'));}" +
                    "},true);})()", null,
            )
            // Measures now and again at 500 ms and 1500 ms, so content that changes size after the
            // page finishes is still counted.
            measure.run()
            view.postDelayed(measure, 500)
            view.postDelayed(measure, 1500)
        }
        override fun shouldOverrideUrlLoading(v: WebView, request: WebResourceRequest): Boolean {
            // Never navigate the WebView itself; hand user-initiated links to onLink instead.
            val uri = request.url
            // Redirects without a user gesture, and other schemes such as javascript:, are dropped
            // silently, because true is returned either way.
            if (request.hasGesture() && uri.scheme in listOf("http", "https", "mailto", "tel"))
                taps.link(uri.toString())
            return true
        }
    }

/*
 * Click callback that opens url in InAppBrowser and swallows any exception the open throws.
 */
package com.galderel.app.ui.screens

import android.content.Context

import com.galderel.app.util.InAppBrowser

internal class SpaceOpenAction(private val context: Context, private val url: String) : () -> Unit {
    override fun invoke() {
        runCatching { InAppBrowser.open(context, url) }
    }
}

/*
 * Opens the document scanner for the attach sheet's "Scan" tile. The scanner is Google's ML Kit
 * document scanner, which this build does not carry (it is not served here), so scan fails with a
 * message the sheet shows instead of opening it.
 */
package com.galderel.app.ui.screens

import android.content.Context
import android.content.IntentSender

object ScannerBridge {
    /** The scanner's start intent, for an IntentSenderRequest. */
    @Suppress("UNUSED_PARAMETER")
    suspend fun scan(context: Context): IntentSender? =
        throw UnsupportedOperationException("The document scanner isn't available on this device.")
}

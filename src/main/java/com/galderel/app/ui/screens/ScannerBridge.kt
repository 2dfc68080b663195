/*
 * Opens the document scanner for the attach sheet's "Scan" tile: Google's ML Kit document scanner
 * (its stand-in here, stubs/mlkit), full mode, one PDF of at most 30 pages. scan gives the
 * scanner's start intent for an IntentSenderRequest; the finished scan comes back to the sheet's
 * launcher.
 */
package com.galderel.app.ui.screens

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.IntentSender
import com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions
import com.google.mlkit.vision.documentscanner.GmsDocumentScanning
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

object ScannerBridge {
    /** The scanner's start intent, for an IntentSenderRequest; null outside an activity. */
    suspend fun scan(context: Context): IntentSender? {
        val activity = generateSequence(context) { (it as? ContextWrapper)?.baseContext }.firstOrNull { it is Activity } as Activity?
            ?: return null
        val options = GmsDocumentScannerOptions.Builder()
            .setScannerMode(GmsDocumentScannerOptions.SCANNER_MODE_FULL)
            .setPageLimit(30)
            .setResultFormats(GmsDocumentScannerOptions.RESULT_FORMAT_PDF)
            .build()
        return suspendCancellableCoroutine { c ->
            GmsDocumentScanning.getClient(options).getStartScanIntent(activity)
                .addOnSuccessListener { c.resume(it) }
                .addOnFailureListener { c.resumeWithException(it) }
        }
    }
}

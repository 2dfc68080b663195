/*
 * Stand-in for Google's ML Kit document scanner (play-services-mlkit-document-scanner), which no
 * registry here serves: only the classes and members that the app calls. The phone's scanner is a
 * device and is not rebuilt. Its start intent opens ScanActivity, which hands back a one-page
 * blank PDF as the scan, so the app's own path for a finished scan runs.
 */
package com.google.mlkit.vision.documentscanner

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/** What a scan may be: the scanner's mode, how many pages at most, and the result formats. */
class GmsDocumentScannerOptions private constructor(val scannerMode: Int, val pageLimit: Int, val resultFormats: IntArray) {
    class Builder {
        private var mode = SCANNER_MODE_FULL
        private var limit = 0
        private var formats = intArrayOf(RESULT_FORMAT_PDF)
        fun setScannerMode(mode: Int) = apply { this.mode = mode }
        fun setPageLimit(limit: Int) = apply { this.limit = limit }
        fun setResultFormats(format: Int, vararg more: Int) = apply { formats = intArrayOf(format, *more) }
        fun build() = GmsDocumentScannerOptions(mode, limit, formats)
    }

    companion object {
        const val SCANNER_MODE_FULL = 1
        const val RESULT_FORMAT_PDF = 1
    }
}

object GmsDocumentScanning {
    @JvmStatic
    fun getClient(options: GmsDocumentScannerOptions) = GmsDocumentScanner(options)
}

class GmsDocumentScanner internal constructor(private val options: GmsDocumentScannerOptions) {
    /** The intent that starts a scan in [activity]'s task. */
    fun getStartScanIntent(activity: Activity): Task<IntentSender> {
        val intent = Intent(activity, ScanActivity::class.java).putExtra(ScanActivity.PAGE_LIMIT, options.pageLimit)
        return Tasks.forResult(PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT).intentSender)
    }
}

/** A finished scan, read from the scan activity's result: its PDF. */
class GmsDocumentScanningResult private constructor(val pdf: Pdf?) {
    class Pdf(val uri: Uri, val pageCount: Int)

    companion object {
        @JvmStatic
        fun fromActivityResultIntent(intent: Intent?): GmsDocumentScanningResult? {
            val uri = intent?.data ?: return null
            return GmsDocumentScanningResult(Pdf(uri, intent.getIntExtra(ScanActivity.PAGE_COUNT, 1)))
        }
    }
}

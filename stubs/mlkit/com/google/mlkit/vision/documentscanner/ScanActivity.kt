/*
 * The stand-in scanner's screen (see DocumentScanner.kt): with no camera scanning here, the scan
 * it hands back is one blank A4 page, written as a PDF in the app's cache, with the page count.
 */
package com.google.mlkit.vision.documentscanner

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.io.File

class ScanActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val file = File(cacheDir, "scans").apply { mkdirs() }.let { File(it, "Scan ${System.currentTimeMillis()}.pdf") }
        file.writeBytes(blankPdf())
        setResult(RESULT_OK, Intent().setData(Uri.fromFile(file)).putExtra(PAGE_COUNT, 1))
        finish()
    }

    companion object {
        const val PAGE_LIMIT = "pageLimit"
        const val PAGE_COUNT = "pageCount"

        /** A PDF of one blank A4 page: catalogue, page tree and page, with their cross-reference table. */
        fun blankPdf(): ByteArray {
            val objects = listOf(
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << >> >>",
            )
            val out = StringBuilder("%PDF-1.4\n")
            val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
            val xref = out.length
            out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
            offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
            out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
            return out.toString().toByteArray(Charsets.US_ASCII)
        }
    }
}

/*
 * Holds one Space entry, which is either a mail attachment found by box, email and index or an own
 * file found by docId; the type is derived from the name, and fetch picks the matching MailApi
 * call.
 */
package com.galderel.app.ui.screens

import android.content.Context
import com.galderel.app.data.MailApi

/** En post i Space. */
data class SpaceItem(
    val key: String, val box: String, val name: String, val size: Long, val at: Long, val src: String?,
    val email: String = "", val index: Int = 0,
    /** Egne filer har en doc-id og lastes derfor med spaceDocFile i stedet for fra posten. */
    val docId: String = "",
) {
    /**
     * Takes the lowercased text after the last dot, so "Report.PDF" gives "pdf", and a name
     * without a dot gives "", which type maps to "other".
     */
    val ext get() = name.substringAfterLast('.', "").lowercase()
    val type get() = when (ext) {
        "pdf" -> "pdf"
        in setOf("jpg", "jpeg", "png", "webp", "heic", "gif") -> "img"
        in setOf("xlsx", "xls", "csv") -> "xls"
        in setOf("docx", "doc") -> "doc"
        else -> "other"
    }
    suspend fun fetch(context: Context) =
        if (docId.isBlank()) MailApi.download(context, box, email, index, name)
        else MailApi.spaceDocFile(context, box, docId, name)
}

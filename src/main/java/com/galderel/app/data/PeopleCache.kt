/*
 * Caches two people lists in memory and mirrors them to files in the app's files directory: a CRM
 * snapshot as JSON, kept per auth token, and a phone book as tab-separated lines. Each read
 * returns the memory copy first, and otherwise loads from disk. Each write updates memory at once
 * and saves on a new background thread, ignoring any failure.
 */
package com.galderel.app.data

import android.content.Context
import java.io.File
import kotlinx.serialization.json.Json

internal object PeopleCache {
    private val json = Json { ignoreUnknownKeys = true }
    @Volatile private var crm: GalderelApi.Crm? = null
    @Volatile private var crmToken: String? = null
    @Volatile private var book: List<PhoneContact>? = null
    private fun dir(ctx: Context): File = File(ctx.filesDir, "people-cache").apply { mkdirs() }
    fun crm(ctx: Context): GalderelApi.Crm? {
        val token = GalderelApi.authToken
        crm?.let { if (crmToken == token) return it }
        val fromDisk = runCatching {
            // The file name carries the auth token's hash in hex, so each token keeps its own
            // snapshot. A missing or unreadable file gives null.
            json.decodeFromString(GalderelApi.Crm.serializer(), File(dir(ctx), "crm-${GalderelApi.authToken.hashCode().toUInt().toString(16)}.json").readText())
        }.getOrNull()
        if (fromDisk != null) { crm = fromDisk; crmToken = token }
        return fromDisk
    }
    fun putCrm(ctx: Context, c: GalderelApi.Crm) {
        crm = c
        crmToken = GalderelApi.authToken
        val file = File(dir(ctx), "crm-${GalderelApi.authToken.hashCode().toUInt().toString(16)}.json")
        Thread { runCatching { file.writeText(json.encodeToString(GalderelApi.Crm.serializer(), c)) } }.start()
    }
    fun phoneBook(ctx: Context): List<PhoneContact> {
        book?.let { return it }
        val fromDisk = runCatching {
            File(dir(ctx), "book.tsv").readLines().mapNotNull {
                val p = it.split('\t')
                if (p.size == 2) PhoneContact(name = p[1], number = p[0]) else null
            }
        }.getOrDefault(emptyList())
        book = fromDisk
        return fromDisk
    }
    fun putPhoneBook(ctx: Context, book: List<PhoneContact>) {
        // An equal list is already cached, so no rewrite is needed.
        if (book == PeopleCache.book) return
        PeopleCache.book = book
        Thread { runCatching { File(dir(ctx), "book.tsv").writeText(book.joinToString("\n") { it.number + "\t" + it.name }) } }.start()
    }
}

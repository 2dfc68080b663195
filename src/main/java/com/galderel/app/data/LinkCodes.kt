/*
 * Keeps link codes in SharedPreferences under "c:<phone>" next to a "pending" set of phones, and
 * flush sends each pending phone's code to the backend in one JSON batch. prefs must be assigned
 * first; a failed request leaves everything for a later call.
 */
package com.galderel.app.data

import android.content.SharedPreferences
import java.security.SecureRandom
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * Short link codes stored locally as "c:<phone>" -> code, registered with the backend in batches.
 */
object LinkCodes {
    @Serializable private data class Item(val code: String, val phone: String)
    @Serializable private data class Batch(val links: List<Item>)
    @Serializable private data class Result(val rejected: List<String> = emptyList())

    var prefs: SharedPreferences? = null
    internal val rnd = SecureRandom()

    /** Registers the pending codes with the backend and drops the local ones it rejects. */
    suspend fun flush() {
        val preferences = prefs ?: return
        val pending = preferences.getStringSet("pending", emptySet()) ?: emptySet()
        if (pending.isEmpty()) return
        // Pending phones with no stored code are left out, so the batch can be empty.
        val links = pending.mapNotNull { phone -> preferences.getString("c:$phone", null)?.let { Item(it, phone) } }
        val body = GalderelApi.json.encodeToString(Batch(links))
        val result = GalderelApi.registerLinks(body)
        if (result.isFailure) return // nothing cleared
        // A response that fails to parse counts as rejecting nothing, so every local code is kept.
        val rejected = runCatching {
            GalderelApi.json.decodeFromString<Result>(result.getOrThrow()).rejected.toSet()
        }.getOrDefault(emptySet())
        preferences.edit().apply {
            links.filter { it.code in rejected }.forEach {
                remove("c:${it.phone}")
            }
            // Pending is emptied for accepted and rejected codes alike.
            putStringSet("pending", emptySet())
            apply()
        }
    }
}

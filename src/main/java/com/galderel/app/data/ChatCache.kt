/*
 * Caches the signed-in account's chat list and per-thread details in memory and mirrors them as
 * JSON files on disk. Every read and write first calls folder(), which derives the account
 * namespace and clears in-memory state when it changes, so that call must come before list or
 * details are touched. Reads fill memory lazily from disk. Writes update memory under the object
 * lock, queue the file write on the single writer thread, then bump version. Calls that change
 * nothing return early.
 */
package com.galderel.app.data

import java.io.File
import java.security.MessageDigest
import java.util.LinkedHashMap
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

// Persistent, per-account cache of chats. Reads are served from memory, falling
// back to disk; a corrupt or unreadable file is treated as a miss.
//
// Layout under dir/<account-hash>/:
//   list.json         — the chat list ([ChatSummary])
//   c-<threadId>.json — one thread's ChatDetail
//
// Keyed by a hash of the signed-in token so two accounts on one device never see
// each other's data.
object ChatCache {
    /**
     * ignoreUnknownKeys lets files holding extra fields still decode instead of becoming a miss.
     */
    @JvmField val json = Json { ignoreUnknownKeys = true; encodeDefaults = true; isLenient = true }

    @JvmField var owner: String = ""                     // account-hash whose state is loaded
    @JvmField var dir: File? = null                      // root folder; per-account folders live under it
    @JvmField var list: List<ChatSummary>? = null        // in-memory list for the current owner
    /**
     * accessOrder=true makes each get move its entry to the end, so keys.first() is always the
     * least recently used thread, which the cap in putChat relies on.
     */
    @JvmField val details = LinkedHashMap<String, ChatDetail>(32, 0.75f, true)   // LRU by threadId

    // Disk persists OFF the caller thread (a single background writer) so the UI
    // thread never blocks on file I/O. The in-memory maps are still updated
    // synchronously (cheap), so reads are instant; the disk write is fire-and-forget.
    @JvmField val writer = Executors.newSingleThreadExecutor()

    // Publish signal: bumped after every cache change so observers can refresh.
    @JvmField val version = MutableStateFlow(0)

    // Resolve (and create) the per-account folder. null when logged out or when
    // no root folder is set.
    @JvmStatic
    fun folder(): File? {
        val tok = GalderelApi.authToken
        if (tok.isBlank()) return null
        // Each digest byte becomes two hex digits, so take(16) keeps the first 8 bytes as the
        // namespace.
        val ns = MessageDigest.getInstance("SHA-256")
            .digest(tok.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }.take(16)
        // This check runs before the dir check, so a token change clears memory even when no root
        // folder is set.
        if (ns != owner) {
            owner = ns; list = null; details.clear()     // account switched → reload
        }
        val root = dir ?: return null
        return File(root, ns).also { it.mkdirs() }
    }

    @JvmStatic
    fun safe(id: String) = id.replace(Regex("[^A-Za-z0-9_-]"), "_").take(60)

    // A thread's details from memory, else from disk; null on a miss.
    @Synchronized
    fun chat(id: String): ChatDetail? {
        val file = folder() ?: return null
        // The memory lookup follows folder() so an account switch has already emptied details.
        details[id]?.let { return it }
        // A missing file or bad JSON yields null and nothing is stored, so the next call tries the
        // disk again.
        return runCatching {
            json.decodeFromString(ChatDetail.serializer(), File(file, "c-${safe(id)}.json").readText())
        }.getOrNull()?.also { details[id] = it }
    }

    // The chat list, or null when nothing is cached.
    @Synchronized
    fun chats(): List<ChatSummary>? {
        val file = folder() ?: return null
        if (list == null) {
            list = runCatching {
                json.decodeFromString(ListSerializer(ChatSummary.serializer()),
                    File(file, "list.json").readText())
            }.getOrNull()
        }
        return list
    }

    // Store one thread's details. clearUnread=true also zeroes that thread's
    // unread count in the stored list.
    @Synchronized
    fun putChat(id: String, d: ChatDetail, clearUnread: Boolean) {
        val file = folder() ?: return
        val newList = if (clearUnread)
            // When no list is cached, newList stays null and only the detail is stored.
            list?.map { if (it.id == id && it.unread > 0) it.copy(unread = 0) else it }
        else list
        // Unchanged data: skip the write and the version bump.
        if (details[id] == d && newList == list) return
        details[id] = d
        val listChanged = newList != list
        list = newList
        // Eviction drops only the memory copy; the file stays, so chat() can reload it.
        while (details.size > 40) details.remove(details.keys.first())   // light LRU cap
        // Disk write off-thread; capture the folder + snapshot by value.
        writer.execute {
            runCatching { File(file, "c-${safe(id)}.json").writeText(json.encodeToString(ChatDetail.serializer(), d)) }
            if (listChanged && newList != null) runCatching { File(file, "list.json").writeText(json.encodeToString(ListSerializer(ChatSummary.serializer()), newList)) }
        }
        // The bump follows the queued write, so observers may refresh before the file exists,
        // reading the updated memory.
        version.value++
    }

    // Store the fresh chat list (memory now, disk off-thread).
    @Synchronized
    fun putChats(c: List<ChatSummary>) {
        val file = folder() ?: return
        if (c == list) return            // unchanged → skip write + version bump (see putChat)
        list = c
        writer.execute { runCatching { File(file, "list.json").writeText(json.encodeToString(ListSerializer(ChatSummary.serializer()), c)) } }
        version.value++
    }
}

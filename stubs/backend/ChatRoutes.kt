/*
 * Backend stand-in routes for chat threads beyond the core ones in Backend.kt: customer details, tags, notes, mode, clear, big files, the team chats are assigned to (area: chats). Part of the stand-in described in Backend.kt.
 */
package stub.backend

import kotlinx.serialization.json.*

internal fun Backend.chatRoutes(): List<Backend.Route> = listOf(
    // ModeOnly: who answers the chat, "ai" or "human".
    Backend.Route("POST", Regex("/v1/chats/([^/]+)/mode")) { c ->
        val chat = c.acct().chats[c.match.groupValues[1]] ?: throw Backend.Fail(404, "Chat not found.")
        val mode = c.need("mode")
        if (mode != "ai" && mode != "human") throw Backend.Fail(400, "Mode is ai or human.")
        chat.mode = mode
        ok()
    },
    // Clearing removes the thread's messages for the business.
    Backend.Route("POST", Regex("/v1/chats/([^/]+)/clear")) { c ->
        val chat = c.acct().chats[c.match.groupValues[1]] ?: throw Backend.Fail(404, "Chat not found.")
        chat.messages.clear()
        chat.unread = 0
        ok()
    },
    // CustomerReq: the name and phone the business gives the customer.
    Backend.Route("POST", Regex("/v1/chats/([^/]+)/customer")) { c ->
        val chat = c.acct().chats[c.match.groupValues[1]] ?: throw Backend.Fail(404, "Chat not found.")
        chat.name = c.str("name")?.trim().orEmpty().ifEmpty { throw Backend.Fail(400, "Enter a name.") }
        chat.contactPhone = c.str("phone")?.trim().orEmpty()
        ok()
    },
    // TagsReq in, TagsRes out: blank tags are dropped and repeats kept once.
    Backend.Route("POST", Regex("/v1/chats/([^/]+)/tags")) { c ->
        val chat = c.acct().chats[c.match.groupValues[1]] ?: throw Backend.Fail(404, "Chat not found.")
        val tags = (c.json["tags"] as? JsonArray ?: throw Backend.Fail(400, "Missing tags."))
            .map { (it as? JsonPrimitive)?.content?.trim().orEmpty() }.filter { it.isNotEmpty() }.distinct()
        chat.tags = tags
        buildJsonObject { put("tags", JsonArray(tags.map { JsonPrimitive(it) })) }
    },
    // Deleting a chat removes it with its messages for the whole team.
    Backend.Route("DELETE", Regex("/v1/chats/([^/]+)")) { c ->
        c.acct().chats.remove(c.match.groupValues[1]) ?: throw Backend.Fail(404, "Chat not found.")
        ok()
    },
    Backend.Route("POST", Regex("/v1/chats/([^/]+)/note")) { c ->
        val chat = c.acct().chats[c.match.groupValues[1]] ?: throw Backend.Fail(404, "Chat not found.")
        chat.note = c.str("note").orEmpty()
        ok()
    },
    // TeamList: the members added on the web; chats are assigned to them by id.
    Backend.Route("GET", Regex("/v1/team")) { c ->
        val a = c.acct()
        buildJsonObject {
            put("members", JsonArray(a.team.map { (id, name) -> buildJsonObject { put("id", id); put("name", name) } }))
            put("canManage", true)
        }
    },
    // BigNew in, BigStarted out (both its field spellings): the file then comes in numbered parts.
    Backend.Route("POST", Regex("/v1/big")) { c ->
        val a = c.acct()
        val size = c.need("size").toLongOrNull()?.takeIf { it > 0 } ?: throw Backend.Fail(400, "Missing size.")
        if (size > 2L * 1024 * 1024 * 1024) throw Backend.Fail(413, "Files up to 2 GB.")
        val chatId = c.str("chatId")?.also { if (a.chats[it] == null) throw Backend.Fail(404, "Chat not found.") }
        val b = BigUpload(hex(10), c.need("name"), size, chatId, 1024L * 1024).also { a.bigs[it.id] = it }
        buildJsonObject { put("id", b.id); put("bigId", b.id); put("part", b.partBytes); put("partBytes", b.partBytes); put("template", "") }
    },
    Backend.Route("PUT", Regex("/v1/big/([^/]+)/part")) { c ->
        val b = c.acct().bigs[c.match.groupValues[1]] ?: throw Backend.Fail(404, "Upload not found.")
        val n = c.query["n"]?.toIntOrNull()?.takeIf { it >= 1 } ?: throw Backend.Fail(400, "Missing part number.")
        if (b.upload != null) throw Backend.Fail(409, "Upload already finished.")
        b.parts[n] = c.body
        ok()
    },
    // Every part must be there and add up to the size; the file is then served back by URL.
    Backend.Route("POST", Regex("/v1/big/([^/]+)/done")) { c ->
        val b = c.acct().bigs[c.match.groupValues[1]] ?: throw Backend.Fail(404, "Upload not found.")
        val expected = ((b.size + b.partBytes - 1) / b.partBytes).toInt()
        if (b.parts.keys.toList() != (1..expected).toList()) throw Backend.Fail(400, "Parts missing.")
        val bytes = b.parts.values.fold(ByteArray(0)) { acc, p -> acc + p }
        if (bytes.size.toLong() != b.size) throw Backend.Fail(400, "The parts don't add up to the file's size.")
        val uid = b.upload ?: hex(12).also { uploads[it] = Upload(bytes, "application/octet-stream"); b.upload = it }
        buildJsonObject { put("status", "done"); put("file", bigJson(b, "$url/u/$uid")) }
    },
    Backend.Route("GET", Regex("/v1/big/([^/]+)")) { c ->
        val b = c.acct().bigs[c.match.groupValues[1]] ?: throw Backend.Fail(404, "Upload not found.")
        buildJsonObject { put("status", if (b.upload != null) "done" else "up"); put("file", bigJson(b, b.upload?.let { "$url/u/$it" } ?: "")) }
    },
    Backend.Route("DELETE", Regex("/v1/big/([^/]+)")) { c -> c.acct().bigs.remove(c.match.groupValues[1]); ok() },
    // ChatRef in, BigAsk out: an upload link the customer can send a big file to, for 48 hours.
    Backend.Route("POST", Regex("/v1/big/ask")) { c ->
        val a = c.acct()
        val chatId = c.need("chatId")
        if (a.chats[chatId] == null) throw Backend.Fail(404, "Chat not found.")
        val id = hex(8)
        a.bigAsks[id] = chatId
        buildJsonObject {
            put("id", id); put("url", "$url/big/$id"); put("prompt", "Send your file here"); put("hoursLeft", 48.0)
        }
    },
)

private fun bigJson(b: BigUpload, link: String) = buildJsonObject {
    put("id", b.id); put("name", b.name); put("size", b.size); put("url", link)
    put("parts", JsonArray(b.parts.keys.map { JsonPrimitive(it) }))
}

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

/*
 * Backend stand-in routes for chat threads beyond the core ones in Backend.kt: customer details, tags, notes, mode, clear, big files (area: chats). Part of the stand-in described in Backend.kt.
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

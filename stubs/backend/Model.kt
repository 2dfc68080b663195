/*
 * Stand-in for the Galderel backend, which can't be had here: the in-memory state it keeps
 * (accounts, their chats and messages, saved profile, templates and link codes, SMS sent under
 * the Sender ID, and uploads) and the JSON each of these is sent back to the app as. Field names
 * follow the app's models in com.galderel.app.data (Account, ChatSummary, ChatInfo, ChatMessage).
 */
package stub.backend

import kotlinx.serialization.json.*

/** One account. `id` is the phone or email it registered with. */
class Acct(val id: String, var name: String, var password: String) {
    val phone = if ('@' in id) "" else id
    val email = if ('@' in id) id else ""
    var verified = false
    var plan = "FREE"
    var planEndsAt = 0L
    var smsCredits = 0
    var aiCredits = 0
    var senderId = ""
    var profile: JsonObject? = null
    var templates: Map<String, String> = emptyMap()
    val links = LinkedHashMap<String, String>() // link code -> phone
    val relayNumbers = mutableListOf<Pair<String, String>>() // number, network
    val chats = LinkedHashMap<String, Chat>()
    val outbox = mutableListOf<Sent>() // SMS sent under senderId, oldest first
    var mfaSecret = ""          // base32 authenticator secret, made on the first MFA look
    var mfaConfigured = false   // a right code has confirmed it

    fun json() = buildJsonObject {
        put("phone", phone); put("email", email); put("name", name); put("plan", plan)
        put("planEndsAt", planEndsAt); put("smsCredits", smsCredits); put("aiCredits", aiCredits)
        put("nextPlan", ""); put("nextPlanDays", 0)
    }
    var senderIdRequest: SenderIdRequest? = null // the last Sender ID asked for (POST /v1/sender-id)
}

class Msg(val id: Long, val role: String, val text: String, val at: Long, val channel: String?) {
    fun json() = buildJsonObject {
        put("id", id); put("role", role); put("text", text); put("at", at); put("channel", channel)
    }
}

class Chat(val id: String, var name: String, val phone: String, var channel: String) {
    var mode = "ai"
    var unread = 0
    var updated = 0L
    val messages = mutableListOf<Msg>()

    fun summary() = buildJsonObject {
        put("id", id); put("name", name); put("phone", phone); put("mode", mode)
        put("unread", unread); put("updated", updated); put("channel", channel); put("status", "open")
        put("last", messages.lastOrNull()?.text); put("last_role", messages.lastOrNull()?.role)
    }

    fun detail() = buildJsonObject {
        put("chat", buildJsonObject {
            put("id", id); put("name", name); put("phone", phone); put("mode", mode)
            put("channel", channel); put("status", "open"); put("contactPhone", phone)
        })
        put("messages", JsonArray(messages.map { it.json() }))
    }
}

/** An SMS the account sent under its Sender ID: recorded, as no gateway can be commanded here. */
data class Sent(val to: String, val text: String, val senderId: String, val at: Long)

class Upload(val bytes: ByteArray, val type: String)

/** A Sender ID the account asked for, waiting for approval (area: settings). */
class SenderIdRequest(val senderId: String, val business: String, var status: String = "pending")

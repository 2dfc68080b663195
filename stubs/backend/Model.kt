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
    val mailBoxes = LinkedHashMap<String, MailBox>() // connected mailboxes by id
    val people = People()       // CRM deals, bulk SMS jobs, saved contacts
    val bigAsks = LinkedHashMap<String, String>() // big-file ask id -> chat id
    val payments = mutableListOf<Payment>()        // MoMo payments asked for, oldest first
    val playTokens = mutableSetOf<String>()        // Play purchase tokens a test marked as bought
    val playClaims = mutableListOf<String>()       // product ids the app asked Play verification for
    val mailFlags = LinkedHashMap<String, MailFlags>() // email id -> its folder and flags
    val home = Links()          // knowledge, WhatsApp and Meta (HomeRoutes.kt)
    var senderIdRequest: SenderIdRequest? = null  // the Sender ID asked for (POST /v1/sender-id)

    fun json() = buildJsonObject {
        put("phone", phone); put("email", email); put("name", name); put("plan", plan)
        put("planEndsAt", planEndsAt); put("smsCredits", smsCredits); put("aiCredits", aiCredits)
        put("nextPlan", ""); put("nextPlanDays", 0)
    }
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

/** A mailbox an account connected (IMAP) on the stand-in: its mail, held in memory, and its blocked senders. */
class MailBox(val id: String, val address: String, val name: String) {
    val mails = mutableListOf<Mail>()
    val blocked = LinkedHashMap<String, Long>()   // sender address (lower case) -> when blocked
    val drafts = LinkedHashMap<String, JsonObject>() // draft id -> DraftBody as sent

    fun json(main: Boolean) = buildJsonObject {
        put("id", id); put("mine", true); put("main", main); put("email", address); put("address", address)
        put("name", name); put("unread", mails.count { it.folder == "inbox" && !it.seen })
    }
}

/** One email of a box. [key] joins the emails of one conversation (the subject without Re:/Fwd:). */
class Mail(
    val id: String, val key: String, var folder: String, val fromName: String, val fromAddr: String,
    val to: String, val cc: String, val subject: String, val text: String, val html: String?, val date: Long,
) {
    var seen = false
    var starred = false
    var needs = false

    fun json() = buildJsonObject {
        put("ai_draft", MailAi.drafts[this@Mail]) // a draft reply the AI wrote for it (MailWriteRoutes.kt)
        put("id", id); put("from", fromName.ifBlank { fromAddr }); put("fromEmail", fromAddr); put("to", to); put("cc", cc)
        put("subject", subject); put("body", text); put("date", date); put("unread", !seen); put("folder", folder)
        put("from_name", fromName.ifBlank { fromAddr }); put("from_addr", fromAddr); put("text_body", text)
        put("html_body", html); put("starred", starred)
    }
}

/** The account's CRM, bulk SMS jobs and saved contacts (area: contacts, bulk, CRM). */
class People {
    var category = "other"
    val stages = mutableListOf("New", "Contacted", "Quoted")
    val deals = LinkedHashMap<String, JsonObject>()      // deal id -> CrmDeal fields
    var nextDeal = 1
    val jobs = mutableListOf<BulkJob>()                  // newest first
    val contacts = LinkedHashMap<String, String>()       // phone -> name
}

/** One bulk SMS job: the texts it sends, each recipient's send (null while pending, "" when sent, else the error). */
class BulkJob(val id: Long, val message: String, val texts: Map<String, String>, val sendAt: Long?, val created: Long, val senderId: String, val parts: Int) {
    val sends = LinkedHashMap<String, String?>(texts.keys.associateWith { null })
    var status = if (sendAt != null) "scheduled" else "sending"
    fun json() = buildJsonObject {
        put("id", id); put("message", message); put("sent", sends.values.count { it == "" })
        put("failed", sends.values.count { !it.isNullOrEmpty() }); put("pending", sends.values.count { it == null })
        put("total", sends.size); put("status", status); put("sendAt", sendAt); put("created", created)
        put("sender_id", senderId); put("parts", parts)
    }
}

/** A MoMo payment asked for: what it buys, the SMS code the network sent, how often the app checked. */
class Payment(val ref: String, val phone: String, val plan: String?, val months: Int, val smsPack: Int, val aiPack: Int, val otp: String) {
    var status = "otp"   // otp -> pending; nothing here approves it
    var checks = 0
}

/** An email's place and flags in the account's mail, as the alerts' quick actions change them. */
class MailFlags(var folder: String = "inbox", var read: Boolean = false, var starred: Boolean = false)

/** What an account taught the AI (GET/POST/DELETE /v1/knowledge), and its WhatsApp and Meta links. */
class Knowledge(val id: Long, val type: String, val title: String, val url: String?, val text: String, val site: String?, val created: Long) {
    fun json() = buildJsonObject {
        put("id", id); put("type", type); put("title", title); put("url", url); put("preview", text.take(200))
        put("chars", text.length); put("created", created); put("site", site)
    }
}

/** The account's connections: WhatsApp once its start link was opened, Meta pages once a token came. */
class Links {
    val knowledge = mutableListOf<Knowledge>()
    var nextKnowledge = 1L
    var waStart = ""            // token of the pending WhatsApp start link
    var waConnected = false
    var waSettings: JsonObject? = null
    var metaStart = ""
    var metaPages = mutableListOf<String>()
}

/** A Sender ID the account asked for, waiting for approval (area: settings). */
class SenderIdRequest(val senderId: String, val business: String, var status: String = "pending")

/*
 * Stand-in for the Galderel backend, which can't be had here: the in-memory state it keeps
 * (accounts, their chats and messages, saved profile, templates and link codes, SMS sent under
 * the Sender ID, team members' logins, and uploads) and the JSON each of these is sent back to the
 * app as. Field names follow the app's models in com.galderel.app.data (Account, ChatSummary,
 * ChatInfo, ChatMessage, MemberInfo).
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
    val bigs = LinkedHashMap<String, BigUpload>()  // big files being sent in parts, by id
    val payments = mutableListOf<Payment>()        // MoMo payments asked for, oldest first
    val playTokens = mutableSetOf<String>()        // Play purchase tokens a test marked as bought
    val playClaims = mutableListOf<String>()       // product ids the app asked Play verification for
    val mailFlags = LinkedHashMap<String, MailFlags>() // email id -> its folder and flags
    val home = Links()          // knowledge, WhatsApp and Meta (HomeRoutes.kt)
    var senderIdRequest: SenderIdRequest? = null  // the Sender ID asked for (POST /v1/sender-id)
    val team = LinkedHashMap<Long, String>()       // team members (added on the web): id -> name
    val members = LinkedHashMap<Long, Member>()    // the team members given a login on the web, by id
    val space = LinkedHashMap<String, SpaceFile>() // Space files by id (SpaceRoutes.kt)
    val spaceSessions = mutableSetOf<String>()     // Space session tokens given out

    fun json() = buildJsonObject {
        put("phone", phone); put("email", email); put("name", name); put("plan", plan)
        put("planEndsAt", planEndsAt); put("smsCredits", smsCredits); put("aiCredits", aiCredits)
        put("nextPlan", ""); put("nextPlanDays", 0); put("mfa", mfaConfigured)
    }
}

class Msg(val id: Long, val role: String, val text: String, val at: Long, val channel: String?, val image: String? = null, val file: String? = null) {
    fun json() = buildJsonObject {
        put("id", id); put("role", role); put("text", text); put("at", at); put("channel", channel)
        put("image", image); put("file", file)
    }
}

class Chat(val id: String, var name: String, val phone: String, var channel: String) {
    var contactPhone = phone        // the phone the business gave the customer (POST .../customer)
    var mode = "ai"
    var unread = 0
    var updated = 0L
    val messages = mutableListOf<Msg>()
    var status = "open"         // "done" once archived
    var starred = false
    var pinned = false
    var assignedTo: Long? = null    // a team member's id (Acct.team)
    var assignedName: String? = null
    var tags = listOf<String>()
    var note = ""

    fun summary() = buildJsonObject {
        put("id", id); put("name", name); put("phone", contactPhone); put("mode", mode)
        put("unread", unread); put("updated", updated); put("channel", channel); put("status", status)
        put("last", messages.lastOrNull()?.text); put("last_role", messages.lastOrNull()?.role)
        put("starred", starred); put("pinned", pinned); put("assigned_to", assignedTo); put("assigned_name", assignedName)
        put("tags", JsonArray(tags.map { JsonPrimitive(it) }))
    }

    fun detail() = buildJsonObject {
        put("chat", buildJsonObject {
            put("id", id); put("name", name); put("phone", contactPhone); put("mode", mode)
            put("channel", channel); put("status", status); put("contactPhone", contactPhone)
            put("starred", starred); put("note", note); put("tags", JsonArray(tags.map { JsonPrimitive(it) }))
            // what the channel takes as an attachment: SMS nothing, Instagram and Messenger media only
            put("accepts", JsonArray(when (channel) {
                "sms" -> emptyList(); "instagram", "messenger" -> listOf("photo", "video"); else -> listOf("photo", "video", "audio", "doc")
            }.map { JsonPrimitive(it) }))
        })
        put("messages", JsonArray(messages.map { it.json() }))
    }
}

/**
 * A team member's login, added on the web: the phone or email and password they sign in with, and
 * their scope as the app's MemberInfo holds it (the pages they may open, the one they start on).
 */
class Member(val id: Long, val name: String, val login: String, var password: String, val pages: List<String>, val home: String) {
    fun json() = buildJsonObject {
        put("id", id); put("name", name); put("pages", JsonArray(pages.map { JsonPrimitive(it) })); put("home", home)
    }
}

/** An SMS the account sent under its Sender ID: recorded, as no gateway can be commanded here. */
data class Sent(val to: String, val text: String, val senderId: String, val at: Long)

class Upload(val bytes: ByteArray, val type: String)

/** A big file (POST /v1/big) for a chat: its parts as they come, numbered from 1; the upload it became once done. */
class BigUpload(val id: String, val name: String, val size: Long, val chatId: String?, val partBytes: Long) {
    val parts = sortedMapOf<Int, ByteArray>()
    var upload: String? = null
}

/** A mailbox an account connected (IMAP) on the stand-in: its mail, held in memory, and its blocked senders. */
class MailBox(val id: String, val address: String, val name: String) {
    val mails = mutableListOf<Mail>()
    var lastChecked = System.currentTimeMillis()     // its last manual check (POST /v1/mail/boxes/{box}/sync)
    val blocked = LinkedHashMap<String, Long>()   // sender address (lower case) -> when blocked
    val drafts = LinkedHashMap<String, JsonObject>() // draft id -> DraftBody as sent

    fun json(main: Boolean) = buildJsonObject {
        put("id", id); put("mine", true); put("main", main); put("email", address); put("address", address)
        put("name", name); put("unread", mails.count { it.folder == "inbox" && !it.seen }); put("lastChecked", lastChecked)
    }
}

/**
 * One email of a box. [key] joins the emails of one conversation (the subject without Re:/Fwd:).
 * [files] are its attachments (name, type, bytes); [headers] the headers it came with, of which a
 * List-Unsubscribe header makes it unsubscribable.
 */
class Mail(
    val id: String, val key: String, var folder: String, val fromName: String, val fromAddr: String,
    val to: String, val cc: String, val subject: String, val text: String, val html: String?, val date: Long,
    val files: List<Triple<String, String, ByteArray>> = emptyList(), val headers: Map<String, String> = emptyMap(),
) {
    var seen = false
    var starred = false
    var needs = false
    var prescanned = false        // its attachments were scanned (POST /v1/mail/prescan/{id})
    var unsubscribed = false      // a one-click unsubscribe was sent for it
    val unsub get() = headers.keys.any { it.equals("List-Unsubscribe", ignoreCase = true) }

    fun json() = buildJsonObject {
        put("ai_draft", MailAi.drafts[this@Mail]) // a draft reply the AI wrote for it (MailWriteRoutes.kt)
        put("id", id); put("from", fromName.ifBlank { fromAddr }); put("fromEmail", fromAddr); put("to", to); put("cc", cc)
        put("subject", subject); put("body", text); put("date", date); put("unread", !seen); put("folder", folder)
        put("from_name", fromName.ifBlank { fromAddr }); put("from_addr", fromAddr); put("text_body", text)
        put("html_body", html); put("starred", starred); put("unsub", unsub)
        put("attachments", JsonArray(files.mapIndexed { i, (n, t, b) -> buildJsonObject { put("i", i); put("name", n); put("type", t); put("size", b.size) } }))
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
    var metaSettings: JsonObject? = null
}

/** A Sender ID the account asked for, waiting for approval (area: settings). */
class SenderIdRequest(val senderId: String, val business: String, var status: String = "pending")
